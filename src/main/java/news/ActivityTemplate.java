/*
 * Turns the server's activity entries into templates of type 8 and saves and restores them as
 * JSON. parseList walks the array and passes each object to parseItem. parseItem copies scene,
 * action and channel from the request and drops entries that have no creatives. toJson and
 * fromJson write and read a flat object under short keys, and the skipReported flag goes along
 * with it.
 */
package news;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTemplate extends Template {
    public List<AdCreative> activityList;

    /**
     * Saved under "skip_reported" by toJson and restored by fromJson, so the flag survives a save
     * and reload.
     */
    public boolean skipReported = false;
    public String uid;

    /**
     * A null array gives an immutable empty list. An element that is not an object throws in
     * getJSONObject and is skipped on its own, so the rest still parse. The loop index is passed
     * on as pos.
     */
    public static List<Template> parseList(Context context, long requestTs, long responseTs, AdRequest2 request, JSONArray jand, String uid) {
        if (jand == null) {
            return Collections.emptyList();
        }
        List<Template> templates = new ArrayList<>();
        for (int i = 0; i < jand.length(); i++) {
            try {
                JSONObject jo = jand.getJSONObject(i);
                ActivityTemplate template = parseItem(context, i, requestTs, responseTs, request, jo, uid);
                if (template != null) {
                    templates.add(template);
                }
            }catch (JSONException e) {

            }
        }
        return templates;
    }

    /**
     * Returns null when jo is null or when its "activity_list" yields no creatives, so the caller
     * drops the entry. The unique id comes from the first creative's activityId, so the order in
     * the response decides it. request and its sceneParams must be non-null.
     */
    static ActivityTemplate parseItem(Context context, int pos, long requestTs, long responseTs, AdRequest2 request, JSONObject jo, String uid) {
        if (jo == null) {
            return null;
        }
        ActivityTemplate template = new ActivityTemplate();
        template.activityList = AdCreative.parseList(context, request, jo.optJSONArray("activity_list"));
        if (template.activityList.size() == 0) {
            return null;
        }
        // 8 is the value that Template.parseTemplate maps back to ActivityTemplate.fromJson.
        template.templateType = 8;
        template.index = jo.optInt("seq_id");
        template.requestTs = requestTs;
        template.responseTs = responseTs;
        template.scene = request.sceneParams.scene;
        template.subscene = request.sceneParams.subscene;
        template.action = request.action;
        template.channel = request.channel;
        template.type = jo.optInt("type");
        template.uniqueId = ChannelUtil.toUniqueId(template.activityList.get(0).activityId);
        template.uid = uid;
        return template;
    }

    @Override
    public String toJsonString() {
        JSONObject jo = toJson();
        return jo != null ? jo.toString() : null;
    }

    /**
     * Writes the fields that parseItem sets plus the two local ones. Refer and root scenes are not
     * written, so after fromJson they read as 0. The "tt" key carries templateType for
     * parseTemplate.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        JsonUtil.put(jo, "activity_list", AdCreative.toJsonArray(activityList));
        JsonUtil.put(jo, "tt", templateType);
        JsonUtil.put(jo, "index", index);
        JsonUtil.put(jo, "requestTs", requestTs);
        JsonUtil.put(jo, "responseTs", responseTs);
        JsonUtil.put(jo, "scene", scene);
        JsonUtil.put(jo, "subscene", subscene);
        JsonUtil.put(jo, "action", action);
        JsonUtil.put(jo, "channel", channel);
        JsonUtil.put(jo, "type", type);
        JsonUtil.put(jo, "uniqueid", uniqueId);

        JsonUtil.put(jo, "uid", uid);
        JsonUtil.put(jo, "skip_reported", skipReported);
        return jo;
    }

    /**
     * Absent keys fall back to opt defaults: 0, false or optString's default. Any failure,
     * including null or malformed json, returns null instead of throwing.
     */
    public static ActivityTemplate fromJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            ActivityTemplate template = new ActivityTemplate();
            template.activityList = AdCreative.parseList(jo.optJSONArray("activity_list"));
            template.templateType = jo.optInt("tt");
            template.index = jo.optInt("index");
            template.requestTs = jo.optLong("requestTs");
            template.responseTs = jo.optLong("responseTs");
            template.scene = jo.optInt("scene");
            template.subscene = jo.optInt("subscene");
            template.action = jo.optInt("action");
            template.channel = jo.optString("channel");
            template.type = jo.optInt("type");
            template.uniqueId = jo.optString("uniqueid");

            template.uid = jo.optString("uid");
            template.skipReported = jo.optBoolean("skip_reported");

            return template;
        }catch (Exception e) {
            return null;
        }
    }
}
