/*
 * Wraps each server "inmobi_style" object as a template of type 16 and parses the video ad
 * description nested inside it. That description holds video ads, each with impressions, a linear
 * ad with media files, click and tracking URLs, and companion ads. parseItem keeps the original
 * object as rawJson and fills scene, display and id fields from the request and
 * ForceStateRegistry. toJson writes state flags and the common fields back into that same object,
 * so saving returns the server data plus the current state. Each nested static class parses one
 * JSON level and returns null for a null object.
 */
package news;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InmobiTemplate extends Template {

    /**
     * This is the very object passed to parseItem, not a copy. toJson writes into it, so its
     * changes show wherever that JSONObject is held.
     */
    private JSONObject rawJson;
    public String provider = "Inmobi";
    public List<InmobiVideoAd> videoAds;
    /**
     * Read from "isPvReported" on parse and written back under the same key, so a value saved by
     * toJson survives a re-parse of rawJson.
     */
    public boolean pvReported;
    public int seqId;
    public int videoReportStatus = 0;

    @Override
    public String toJsonString() {
        JSONObject jo = toJson();
        return jo != null ? jo.toString() : null;
    }

    /**
     * Returns null when rawJson was never set, which is the case for any template not built by
     * parseItem. Errors from put are swallowed, so a partly updated object can still be returned.
     * userId goes out under the "uid" key.
     */
    public JSONObject toJson() {
        if (rawJson == null) {
            return null;
        }
        try {
            rawJson.put("isPvReported", pvReported);
            rawJson.put("videoReportStatus", videoReportStatus);
            rawJson.put("uid", userId);
            putCommonFields(rawJson);
        }catch (Exception e) {

        }
        return rawJson;
    }

    /**
     * Unlike the app and activity parsers, one try wraps the whole loop. An exception stops
     * parsing and keeps only the templates built before it. Non-object elements arrive from
     * optJSONObject as null, and parseItem drops them.
     */
    public static List<Template> parseList(long requestTs, long responseTs, AdRequest2 request, JSONArray jo, String uid) {
        if (jo == null) {
            return Collections.emptyList();
        }
        List<Template> templates = new ArrayList<>();
        try {
            for (int i = 0; i < jo.length(); i ++) {
                InmobiTemplate adTemplate = parseItem(requestTs, responseTs, request, jo.optJSONObject(i), uid);
                if (adTemplate != null) {
                    templates.add(adTemplate);
                }
            }
        }catch (Exception e) {

        }
        return templates;
    }

    /**
     * Returns null only for a null object. An entry with no valid video ads still becomes a
     * template. request.sceneParams must be non-null.
     */
    public static InmobiTemplate parseItem(long requestTs, long responseTs, AdRequest2 request, JSONObject jo, String uid) {
        if (jo == null) {
            return null;
        }
        InmobiTemplate template = new InmobiTemplate();
        // Kept so that toJson can return the server fields unchanged along with the current state.
        template.rawJson = jo;

        JSONArray jaVideoAds = jo.optJSONArray("inmobi_list");
        // videoAds stays null when "inmobi_list" is absent, but becomes an empty list when the
        // array is present with no valid entries, so readers must handle both.
        if (jaVideoAds != null) {
            template.videoAds = new ArrayList<>();
            for (int i = 0; i < jaVideoAds.length(); i ++) {
                InmobiVideoAd videoAd = InmobiVideoAd.parse(jaVideoAds.optJSONObject(i));
                if (videoAd != null) {
                    template.videoAds.add(videoAd);
                }
            }
        }
        template.pvReported = jo.optBoolean("isPvReported");
        template.videoReportStatus = jo.optInt("videoReportStatus");
        template.userId = uid;
        template.sdkVersion = "1.2.3";
        template.templateType = 16;
        template.index = jo.optInt("seq_id");
        template.type = jo.optInt("type");

        // seqId and index both hold "seq_id".
        template.seqId = jo.optInt("seq_id");

        template.requestTs = requestTs;
        template.responseTs = responseTs;
        template.scene = request.sceneParams.scene;
        template.subscene = request.sceneParams.subscene;
        template.referScene = request.sceneParams.referScene;
        template.referSubscene = request.sceneParams.referSubscene;
        template.rootScene = request.sceneParams.rootScene;
        template.rootSubscene = request.sceneParams.rootSubscene;
        template.customViewWidth = request.sceneParams.customViewWidth;
        template.forceIgnorePadding = request.sceneParams.forceIgnorePadding;
        // expired is copied straight from sceneParams.extraFlag.
        template.expired = request.sceneParams.extraFlag;
        // These lookups use the request's scene and subscene, while AppTemplate looks up by the
        // root pair.
        template.forceHideIgnoreButton = ForceStateRegistry.isForceHideIgnoreButton(request.sceneParams.scene, request.sceneParams.subscene);
        template.shown = ForceStateRegistry.isCachedFlagSet(request.sceneParams.scene, request.sceneParams.subscene);
        template.forceShowOnTop = ForceStateRegistry.isForceShowOnTop(request.sceneParams.scene, request.sceneParams.subscene);
        template.forceShowFullscreen = ForceStateRegistry.isForceShowFullscreen(request.sceneParams.scene, request.sceneParams.subscene);
        template.action = request.action;
        template.channel = request.channel;
        String rawUniqueId = null;
        if (template.videoAds!=null && template.videoAds.size() > 0) {
            rawUniqueId = template.videoAds.get(0).uniqueId;
        }
        // This fallback is used when there is no video ad or the first one's unique_id is empty.
        // For example, uid "u1" and requestTs 500 give "u1500". Because TemplateBuilder gives one
        // uid to a whole response, fallback ids from the same response are equal.
        if (TextUtils.isEmpty(rawUniqueId)) {
            rawUniqueId = uid + requestTs;
        }
        template.uniqueId = ChannelUtil.toUniqueId(rawUniqueId);
        return template;
    }

    public static class InmobiVideoAd {
        public int adType;
        public String rId;
        public int pType;
        public int seqId;
        public String uniqueId;
        public String title;
        public List<String> impressions;
        public String errorUrl;
        public LinearAd linearAd;
        public List<CompanionAd> companionAds;

        /**
         * Returns null when jo is null or has no "video_ad" object. Ad type, r_id, p_type, seq_id
         * and unique_id come from the outer object. Title, error URL, impressions and creatives
         * come from the nested "video_ad".
         */
        public static InmobiVideoAd parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            JSONObject ja = jo.optJSONObject("video_ad");
            if (ja == null) {
                return null;
            }
            InmobiVideoAd videoAd = new InmobiVideoAd();
            videoAd.adType = jo.optInt("ad_type");
            videoAd.rId = jo.optString("r_id");
            videoAd.pType = jo.optInt("p_type");
            videoAd.seqId = jo.optInt("seq_id");
            videoAd.uniqueId = jo.optString("unique_id");
            videoAd.title = ja.optString("title");
            videoAd.errorUrl = ja.optString("err_url");
            JSONArray jaImps = ja.optJSONArray("impressions");
            // impressions stays null without the array. Non-object entries are skipped, and an
            // entry without "imp_url" still adds optString's default.
            if (jaImps != null) {
                videoAd.impressions = new ArrayList<>();
                for (int i = 0; i < jaImps.length(); i ++) {
                    JSONObject item = jaImps.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    videoAd.impressions.add(item.optString("imp_url"));
                }
            }
            // linearAd and companionAds stay null when "creative_ad" is absent.
            JSONObject joCA = ja.optJSONObject("creative_ad");
            if (joCA != null) {
                videoAd.linearAd = LinearAd.parse(joCA.optJSONObject("linear_ad"));
                JSONArray jaCms = joCA.optJSONArray("companion_ad");
                if  (jaCms != null) {
                    videoAd.companionAds = new ArrayList<>();
                    for (int i = 0; i < jaCms.length(); i ++) {
                        CompanionAd companionAd = CompanionAd.parse(jaCms.optJSONObject(i));
                        if (companionAd != null) {
                            videoAd.companionAds.add(companionAd);
                        }
                    }
                }
            }
           return videoAd;
        }
    }

    public static class LinearAd {
        public String duration;
        public List<MediaFile> mediaFiles;
        public String clickThroughUrl;
        public List<String> clickTracking;
        public HashMap<String, List<String>> trackingEvents;

        /**
         * Fields left unset stay null, which covers click data without "video_clicks" and
         * trackingEvents without "tracking_events".
         */
        public static LinearAd parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            LinearAd linearAd = new LinearAd();
            linearAd.duration = jo.optString("duration");
            // Null when "media_files" is absent.
            linearAd.mediaFiles = MediaFile.parseList(jo.optJSONArray("media_files"));
            JSONObject jaVC = jo.optJSONObject("video_clicks");
            if (jaVC != null) {
                linearAd.clickThroughUrl = jaVC.optString("click_through_url");
                JSONArray jaClicks = jaVC.optJSONArray("click_tracking");
                if (jaClicks != null) {
                    linearAd.clickTracking = new ArrayList<>();
                    for (int i = 0; i < jaClicks.length(); i ++) {
                        JSONObject item = jaClicks.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        linearAd.clickTracking.add(item.optString("click_url"));
                    }
                }
            }

            JSONArray jaTE = jo.optJSONArray("tracking_events");
            if (jaTE != null) {
                // Events are grouped by name, and each name maps to all of its URLs in array
                // order. For example, two "start" entries give a list of two URLs.
                linearAd.trackingEvents = new HashMap<>();
                for (int i = 0 ; i <jaTE.length(); i ++) {
                    JSONObject item = jaTE.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String type = item.optString("event");
                    String url = item.optString("track_url");
                    List<String> urls = linearAd.trackingEvents.get(type);
                    if (urls == null) {
                        urls = new ArrayList<>();
                        linearAd.trackingEvents.put(type, urls);
                    }
                    urls.add(url);
                }
            }

            return linearAd;
        }
    }

    public static class CompanionAd {
        public int width;
        public int height;
        public String staticResourceUrl;
        public HashMap<String, String> trackingEvents;
        public String clickThroughUrl;
        public List<String> clickTrackingUrls;

        /**
         * Returns null for a null object. Width and height default to 0 when absent.
         */
        public static CompanionAd parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            CompanionAd companionAd = new CompanionAd();
            companionAd.width = jo.optInt("width");
            companionAd.height = jo.optInt("height");

            JSONObject jaSR = jo.optJSONObject("static_resource");
            if (jaSR != null) {
                companionAd.staticResourceUrl = jaSR.optString("resource_url");
            }

            JSONArray jaTE = jo.optJSONArray("cmp_tracking_events");
            // Always created, so this map is never null, unlike LinearAd.trackingEvents. Each
            // event name keeps one URL because a repeated name overwrites the earlier one; two
            // "start" entries keep the second.
            companionAd.trackingEvents = new HashMap<>();
            if (jaTE != null) {
                for (int i = 0; i < jaTE.length(); i++) {
                    JSONObject item = jaTE.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String type = item.optString("event");
                    String clickUrl = item.optString("track_url");
                    companionAd.trackingEvents.put(type, clickUrl);
                }
            }

            JSONObject jaVC = jo.optJSONObject("cmp_clicks");
            if (jaVC != null) {
                companionAd.clickThroughUrl = jaVC.optString("click_through_url");
                JSONArray jaClicks = jaVC.optJSONArray("click_tracking");
                if (jaClicks != null) {
                    companionAd.clickTrackingUrls = new ArrayList<>();
                    for (int i = 0; i < jaClicks.length(); i++) {
                        JSONObject item = jaClicks.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        companionAd.clickTrackingUrls.add(item.optString("click_url"));
                    }
                }
            }

            return companionAd;
        }
    }

    public static class MediaFile {
        public String delivery;
        public String mediaType;
        public int width;
        public int height;
        public boolean scalable;
        public String videoUrl;

        public static MediaFile parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            MediaFile mediaFile = new MediaFile();
            mediaFile.delivery = jo.optString("delivery");
            mediaFile.mediaType = jo.optString("type");
            mediaFile.width = jo.optInt("width");
            mediaFile.height = jo.optInt("height");
            mediaFile.scalable = jo.optBoolean("scalable");
            mediaFile.videoUrl = jo.optString("video_url");
            return mediaFile;
        }

        /**
         * A null array gives null. Elements that are not objects are dropped, so the list can be
         * shorter than the array.
         */
        public static List<MediaFile> parseList(JSONArray jaMedias) {
            if (jaMedias == null) {
                return null;
            }
            List<MediaFile> mediaFiles = new ArrayList<>();
            for (int i = 0; i < jaMedias.length(); i ++) {
                MediaFile item = MediaFile.parse(jaMedias.optJSONObject(i));
                if (item != null) {
                    mediaFiles.add(item);
                }
            }
            return mediaFiles;
        }
    }
}
