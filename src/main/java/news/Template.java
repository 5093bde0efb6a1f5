/*
 * Holds the state shared by all ad templates: request timing, the scene chain, display overrides,
 * the id and report flags. Subclasses fill these fields when parsing and save them through
 * toJsonString. parseTemplate reads the "tt" key of a saved string to choose which subclass
 * restores it. indexComparator orders templates by their server sequence.
 */
package news;

import android.text.TextUtils;
import android.util.Log;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Template {

    public int templateType;
    public String channel;
    public int scene;
    public int subscene;
    public int referScene;
    public int referSubscene;
    public int rootScene;
    public int rootSubscene;
    public int customViewWidth;
    public String uniqueId;
    public int action;
    public int type;
    public int index;
    public long requestTs;
    public long responseTs;
    public String userId;

    public boolean viewed = false;
    public boolean clickReported = false;
    public boolean enabled;
    public boolean forceHideIgnoreButton;
    public boolean forceShowOnTop;

    /**
     * Sorts ascending by index. For example, indexes 3 and 1 give 2, so the template with index 1
     * comes first. The raw Comparator casts both arguments, so comparing non-Template objects
     * throws ClassCastException.
     */
    public final static Comparator<Template> indexComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareIndex((Template)lhs, (Template)rhs);
        }

        public int compareIndex(Template lhs, Template rhs) {
            return lhs.index - rhs.index;
        }
    };
    public abstract String toJsonString();

    public boolean loaded = false;
    public boolean forceIgnorePadding;
    public boolean forceShowFullscreen;
    public boolean shown;

    /**
     * Set from sceneParams.extraFlag by InmobiTemplate.
     */
    public boolean expired;// extra flag
    public String sdkVersion;

    /**
     * Rebuilds scene parameters from the stored fields. Pull-to-refresh is always off, and
     * forceIgnorePadding is the only force flag copied.
     */
    public SceneParams buildParams() {
        SceneParams params = new SceneParams();
        params.scene = scene;
        params.subscene = subscene;
        params.referScene = referScene;
        params.referSubscene = referSubscene;
        params.rootScene = rootScene;
        params.rootSubscene = rootSubscene;
        params.customViewWidth = customViewWidth;
        params.enablePullToRefresh = false;
        params.forceIgnorePadding = forceIgnorePadding;
        return params;
    }

    /**
     * Writes the same keys that ActivityTemplate and AppTemplate use in toJson, so parseTemplate
     * can read "tt" from any of them. A null object is ignored.
     */
    protected void putCommonFields(JSONObject jo) {
        if (jo == null) {
            return;
        }
        JsonUtil.put(jo, "tt", templateType);
        JsonUtil.put(jo, "index", index);
        JsonUtil.put(jo, "requestTs", requestTs);
        JsonUtil.put(jo, "responseTs", responseTs);
        JsonUtil.put(jo, "scene", scene);
        JsonUtil.put(jo, "subscene", subscene);
        JsonUtil.put(jo, "referScene", referScene);
        JsonUtil.put(jo, "referSubscene", referSubscene);
        JsonUtil.put(jo, "rootScene", rootScene);
        JsonUtil.put(jo, "rootSubscene", rootSubscene);
        JsonUtil.put(jo, "customViewWidth", customViewWidth);
        JsonUtil.put(jo, "forceIgnorePadding", forceIgnorePadding);
        JsonUtil.put(jo, "forceHideIgnoreButton", forceHideIgnoreButton);
        JsonUtil.put(jo, "forceShowOnTop", forceShowOnTop);
        JsonUtil.put(jo, "forceShowFullscreen", forceShowFullscreen);
        JsonUtil.put(jo, "action", action);
        JsonUtil.put(jo, "channel", channel);
        JsonUtil.put(jo, "type", type);
        JsonUtil.put(jo, "uniqueid", uniqueId);
    }

    /**
     * Parses once to read "tt", then the chosen fromJson parses the string again. Type 1 goes to
     * AppTemplate, 6 to VideoAd and 8 to ActivityTemplate. Any other type, an empty string or
     * malformed JSON gives null, and malformed JSON is also logged.
     */
    public static Template parseTemplate(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        Template template = null;
        try {
            JSONObject jo = new JSONObject(value);
            switch (jo.optInt("tt")) {
                case 1:
                    template = AppTemplate.fromJson(value);
                    break;
                case 6:
                    template = VideoAd.fromJson(value);
                    break;
                case 8:
                    template = ActivityTemplate.fromJson(value);
                    break;
                default:
                    break;
            }
        }catch (JSONException e) {
            Log.e("TemplateFactory", ""+e);
        }
        return template;
    }
}
