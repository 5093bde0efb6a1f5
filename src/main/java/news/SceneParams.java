/*
 * Holds scene and display settings and converts them to and from JSON. toJsonObject writes each
 * field except extraFlag under a key equal to its name, and fromJsonString reads the same keys
 * back, so a string produced here parses into equal values for those fields.
 */
package news;

import org.json.JSONObject;

public class SceneParams {
    public int scene;
    public int subscene;
    public int referScene;
    public int referSubscene;
    public int rootScene;
    public int rootSubscene;
    public boolean enablePullToRefresh;
    public int customViewWidth;
    public boolean forceIgnorePadding;
    public int cleanCacheTime;
    public boolean extraFlag;
    
    public String toJsonString() {
        JSONObject obj = toJsonObject();
        // toJsonObject always builds a new object, so this returns its text form.
        return obj != null ? obj.toString() : null;
    }
    
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        JsonUtil.putInt(obj, "scene", scene);
        JsonUtil.putInt(obj, "subscene", subscene);
        JsonUtil.putInt(obj, "referScene", referScene);
        JsonUtil.putInt(obj, "referSubscene", referSubscene);
        JsonUtil.putInt(obj, "rootScene", rootScene);
        JsonUtil.putInt(obj, "rootSubscene", rootSubscene);
        JsonUtil.putBoolean(obj, "enablePullToRefresh", enablePullToRefresh);
        JsonUtil.putInt(obj, "customViewWidth", customViewWidth);
        JsonUtil.putBoolean(obj, "forceIgnorePadding", forceIgnorePadding);
        JsonUtil.putInt(obj, "cleanCacheTime", cleanCacheTime);
        return obj;
    }
    
    public static SceneParams fromJsonString(String json) {
        try {
            // Text that is not a JSON object throws here and leads to the null return below.
            JSONObject obj = new JSONObject(json);
            SceneParams params = new SceneParams();
            // optInt and optBoolean return 0 and false for missing keys, so a partial JSON still
            // yields an object with those defaults instead of failing.
            params.scene = obj.optInt("scene");
            params.subscene = obj.optInt("subscene");
            params.referScene = obj.optInt("referScene");
            params.referSubscene = obj.optInt("referSubscene");
            params.rootScene = obj.optInt("rootScene");
            params.rootSubscene = obj.optInt("rootSubscene");
            params.enablePullToRefresh = obj.optBoolean("enablePullToRefresh");
            params.customViewWidth = obj.optInt("customViewWidth");
            params.forceIgnorePadding = obj.optBoolean("forceIgnorePadding");
            params.cleanCacheTime = obj.optInt("cleanCacheTime");
            return params;
        } catch (Exception e) {
            // Callers must handle null, which signals unparseable input rather than a settings
            // object with default values.
            return null;
        }
    }
}
