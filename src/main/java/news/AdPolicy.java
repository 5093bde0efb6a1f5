/*
 * Parses and writes the JSON ad policy for a scene. An AdPolicy holds a list of MixPolicy slots,
 * and each slot holds PolicySource entries that carry request settings and supported templates.
 * Parsing goes top-down through the nested parseList and fromJson methods, and toJson mirrors it
 * back with the same keys. While parsing, MixPolicy turns source weights into cumulative ranges
 * for policy types 2 and 3, or sorts the sources by weight for type 4, so consumers can use the
 * sources without recomputing. Each parsed policy is handed to RuleFactory.putRules once all its
 * fields are set.
 */
package news;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPolicy {

    public int scene;
    public int subscene;
    public String channel;
    public int action;
    public List<MixPolicy> mixAdPolicy;
    public String blackFilter;
    public String whiteFilter;
    /** The local rules of this scene (source type 10), kept so they are stored with the policy. */
    public JSONArray rules;

    /**
     * Returns an empty list, never null, for null or empty input. One try surrounds the whole
     * loop, so the first element that is not an object or fails to parse ends it; policies added
     * before it are kept and the rest are lost.
     */
    public static List<AdPolicy> parseList(JSONArray berry) {
        List<AdPolicy> ms = new ArrayList<AdPolicy>();
        try {
            if (berry != null && berry.length() > 0) {
                for (int i = 0; i < berry.length(); i++) {
                    AdPolicy tmp = fromJson(berry.getJSONObject(i));
                    if (tmp != null) {
                        ms.add(tmp);
                    }
                }
            }
        } catch (Exception e) {
        }
        return ms;
    }

    /**
     * Returns null when the text is not a JSON object or when building the policy throws,
     * including a throw from RuleFactory.putRules.
     */
    static AdPolicy parse(String berry) {
        try {
            JSONObject json = new JSONObject(berry);
            AdPolicy config = fromJson(json);
            return config;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The opt getters turn missing numeric keys into 0 and missing string keys into empty strings.
     * mixAdPolicy is always a list, possibly empty, while rules stays null when its key is absent.
     */
    static AdPolicy fromJson(JSONObject berry) {
        AdPolicy m = new AdPolicy();
        m.scene = berry.optInt("scene");
        m.subscene = berry.optInt("subscene");
        m.channel = berry.optString("channel");
        m.action = berry.optInt("action");
        m.blackFilter = berry.optString("black_filter");
        m.whiteFilter = berry.optString("white_filter");
        m.mixAdPolicy = MixPolicy.parseList(berry.optJSONArray("mix_ad_policy"));
        m.rules = berry.optJSONArray("rules");
        // Runs last so RuleFactory is given the policy with every field, rules included, already
        // filled in.
        RuleFactory.putRules(m);
        return m;
    }

    static JSONObject toJson(AdPolicy m) {
        if (m == null) {
            return null;
        }
        JSONObject berry = new JSONObject();
        JsonUtil.put(berry, "scene", m.scene);
        JsonUtil.put(berry, "subscene", m.subscene);
        JsonUtil.put(berry, "channel", m.channel);
        JsonUtil.put(berry, "action", m.action);
        JsonUtil.put(berry, "black_filter", m.blackFilter);
        JsonUtil.put(berry, "white_filter", m.whiteFilter);
        // MixPolicy.toJsonArray gives null for an empty list, so an empty mix list is passed on as
        // null rather than as an empty array.
        JsonUtil.put(berry, "mix_ad_policy", MixPolicy.toJsonArray(m.mixAdPolicy));
        JsonUtil.put(berry, "rules", m.rules);
        return berry;
    }

    /**
     * Null when the policy is null, otherwise the JSON text of toJson.
     */
    static String toJsonString(AdPolicy m) {
        JSONObject json = AdPolicy.toJson(m);
        if (json != null) {
            return json.toString();
        }
        return null;
    }

    /**
     * One slot of the mixed result: policyType selects how its sources are chosen, and after
     * fromJson sources is a list, never null.
     */
    public static class MixPolicy {

        public int policyType;
        public List<PolicySource> sources;

        /**
         * Same failure rule as AdPolicy.parseList: an exception ends the loop and keeps what was
         * already parsed.
         */
        static List<MixPolicy> parseList(JSONArray berry) {
            List<MixPolicy> ms = new ArrayList<MixPolicy>();
            try {
                if (berry != null && berry.length() > 0) {
                    for (int i = 0; i < berry.length(); i++) {
                        MixPolicy tmp = fromJson(berry.getJSONObject(i));
                        if (tmp != null) {
                            ms.add(tmp);
                        }
                    }
                }
            } catch (Exception e) {
            }
            return ms;
        }

        /**
         * Returns null, not an empty array, for a null or empty list.
         */
        static JSONArray toJsonArray(List<MixPolicy> ms) {
            JSONArray array = null;
            if (ms != null && ms.size() > 0) {
                array = new JSONArray();
                for (MixPolicy m : ms) {
                    JSONObject json = toJson(m);
                    if (json != null) {
                        array.put(json);
                    }
                }
            }
            return array;
        }

        static MixPolicy fromJson(JSONObject berry) {
            MixPolicy m = new MixPolicy();
            m.policyType = berry.optInt("policy_type");
            m.sources = PolicySource.parseList(berry.optJSONArray("sources"));
            // For types 2 and 3 each source's weight becomes a half-open range [policyBegin,
            // policyEnd) laid end to end in list order, overwriting any stored bounds. Weights 30,
            // 50 and 20 give [0,30), [30,80) and [80,100), so a draw of 45 falls only in the
            // second.
            if ((m.policyType == 2) || (m.policyType == 3)) {
                if (m.sources != null && m.sources.size() > 0) {
                    int begin = 0;
                    for (PolicySource s : m.sources) {
                        if (s == null) {
                            continue;
                        }
                        s.policyBegin = begin;
                        begin += s.policy;
                        s.policyEnd = begin;
                    }
                }
            } else if (m.policyType == 4) {
                // Type 4 keeps the sources ordered by weight, highest first: a source with weight
                // 70 comes before one with 20.
                Collections.sort(m.sources, new Comparator<PolicySource>() {

                    @Override
                    public int compare(PolicySource lhs, PolicySource rhs) {
                        return rhs.policy - lhs.policy;
                    }
                });
            }
            // Other policy types keep the parsed order and the stored bounds.
            return m;
        }

        static JSONObject toJson(MixPolicy m) {
            if (m == null) {
                return null;
            }
            JSONObject berry = new JSONObject();
            JsonUtil.put(berry, "policy_type", m.policyType);
            JsonUtil.put(berry, "sources", PolicySource.toJsonArray(m.sources));
            return berry;
        }
    }

    /**
     * One candidate source inside a slot: policy is its weight, and policyBegin and policyEnd hold
     * its range for policy types 2 and 3.
     */
    public static class PolicySource {

        public int policy;
        public int policyBegin;
        public int policyEnd;
        public int sourceType;// 1:news 2:ssp:3:mv 4:tt 5:gdt 6:adx
        public RequestInfo reqInfo;
        public TemplateSupport templateMap;

        static List<PolicySource> parseList(JSONArray berry) {
            List<PolicySource> ms = new ArrayList<PolicySource>();
            try {
                if (berry != null && berry.length() > 0) {
                    for (int i = 0; i < berry.length(); i++) {
                        PolicySource tmp = fromJson(berry.getJSONObject(i));
                        if (tmp != null) {
                            ms.add(tmp);
                        }
                    }
                }
            } catch (Exception e) {
            }
            return ms;
        }

        /**
         * Null for a null or empty list, matching MixPolicy.toJsonArray.
         */
        static JSONArray toJsonArray(List<PolicySource> ms) {
            JSONArray array = null;
            if (ms != null && ms.size() > 0) {
                array = new JSONArray();
                for (PolicySource m : ms) {
                    JSONObject json = toJson(m);
                    if (json != null) {
                        array.put(json);
                    }
                }
            }
            return array;
        }

        /**
         * The stored begin and end bounds are kept only for policy types other than 2 and 3.
         * req_info and template_map must be present: a missing one throws, and parseList then
         * drops this source and the ones after it.
         */
        static PolicySource fromJson(JSONObject berry) {
            PolicySource m = new PolicySource();
            m.policy = berry.optInt("policy");
            m.policyBegin = berry.optInt("policy_begin");
            m.policyEnd = berry.optInt("policy_end");
            m.sourceType = berry.optInt("source_type");
            m.reqInfo = RequestInfo.fromJson(berry.optJSONObject("req_info"));
            m.templateMap = TemplateSupport
                    .fromJson(berry.optJSONObject("template_map"));

            return m;
        }

        /**
         * The bounds are written as stored, so for types 2 and 3 they record the computed ranges;
         * fromJson recomputes those on the next parse anyway.
         */
        static JSONObject toJson(PolicySource m) {
            if (m == null) {
                return null;
            }
            JSONObject berry = new JSONObject();
            JsonUtil.put(berry, "policy", m.policy);
            JsonUtil.put(berry, "policy_begin", m.policyBegin);
            JsonUtil.put(berry, "policy_end", m.policyEnd);
            JsonUtil.put(berry, "source_type", m.sourceType);
            JsonUtil.put(berry, "req_info", RequestInfo.toJson(m.reqInfo));
            JsonUtil.put(berry, "template_map",
                    TemplateSupport.toJson(m.templateMap));
            return berry;
        }
    }

    /**
     * Request settings of one source. The JSON keys differ from the field names (appid, adid,
     * app_key, adspaceid), and missing keys parse as empty strings or, for channel, as 0.
     */
    public static class RequestInfo {

        public String appId;
        public String adId;
        public String appKey;
        public String adSpaceId;
        public int channel;

        static RequestInfo fromJson(JSONObject berry) {
            RequestInfo m = new RequestInfo();
            m.appId = berry.optString("appid");
            m.adId = berry.optString("adid");
            m.appKey = berry.optString("app_key");
            m.adSpaceId = berry.optString("adspaceid");
            m.channel = berry.optInt("channel");
            return m;
        }

        static JSONObject toJson(RequestInfo m) {
            if (m == null) {
                return null;
            }
            JSONObject berry = new JSONObject();
            JsonUtil.put(berry, "appid", m.appId);
            JsonUtil.put(berry, "adid", m.adId);
            JsonUtil.put(berry, "app_key", m.appKey);
            JsonUtil.put(berry, "adspaceid", m.adSpaceId);
            JsonUtil.put(berry, "channel", m.channel);
            return berry;
        }
    }

    public static class TemplateSupport {

        public int[] templates;

        /**
         * templates stays null when supported_templates is missing or empty; array items that are
         * not numbers become 0.
         */
        static TemplateSupport fromJson(JSONObject berry) {
            TemplateSupport m = new TemplateSupport();
            JSONArray array = berry.optJSONArray("supported_templates");
            if (array != null && array.length() > 0) {
                m.templates = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    m.templates[i] = array.optInt(i);
                }
            }
            return m;
        }

        static JSONObject toJson(TemplateSupport m) {
            if (m == null) {
                return null;
            }
            JSONObject berry = new JSONObject();
            // An array is always written, empty when templates is null, so null templates
            // round-trip as an empty array that fromJson reads back as null.
            JSONArray json = new JSONArray();
            if (m.templates != null && m.templates.length > 0) {
                for (int t : m.templates) {
                    json.put(t);
                }
            }
            JsonUtil.put(berry, "supported_templates", json);
            return berry;
        }
    }
}
