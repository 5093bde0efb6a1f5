/*
 * Turns server app-download entries into templates of type 1 and saves and restores them as JSON.
 * The saved form includes flags that record which click, download, install and open events were
 * already reported. parseList feeds each array object to parseItem. parseItem copies scene data
 * from the request, asks ForceStateRegistry for display overrides keyed by the root scene, and
 * derives one id used as both uniqueId and downloadId. toJson and fromJson use matching keys, so a
 * saved template reloads with the same flags.
 */
package news;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTemplate extends Template {
    public List<AppAdItem> appList;

    /**
     * Each of these report flags is written by toJson and read by fromJson under a snake_case key,
     * so a report marked as sent stays marked after a reload.
     */
    public boolean pausedReported = false;
    public boolean canceledReported = false;
    public boolean downloadedReported = false;
    public boolean installedReported = false;
    public boolean openedReported = false;
    public boolean notifyOpenedReported = false;
    public String uid;
    public String downloadId;

    /**
     * Returns null instead of throwing when the list is null or empty.
     */
    public AppAdItem getFirstApp() {
        return appList != null && appList.size() > 0 ? appList.get(0) : null;
    }

    /**
     * A null array gives an immutable empty list. A non-object element is skipped on its own by
     * the per-item catch, and entries that parseItem rejects are dropped.
     */
    public static List<Template> parseList(Context context, long requestTs, long responseTs, AdRequest2 request, JSONArray jand, String uid) {
        if (jand == null) {
            return Collections.emptyList();
        }
        List<Template> templates = new ArrayList<>();
        for (int i = 0; i < jand.length(); i++) {
            try {
                JSONObject jo = jand.getJSONObject(i);
                AppTemplate template = parseItem(context, i, requestTs, responseTs, request, jo, uid);
                if (template != null) {
                    templates.add(template);
                }
            }catch (JSONException e) {

            }
        }
        return templates;
    }

    /**
     * Returns null for a null object, or for one whose "app_list" parses to no items.
     * request.sceneParams must be non-null because every scene field is read from it.
     */
    static AppTemplate parseItem(Context context, int pos, long requestTs, long responseTs, AdRequest2 request, JSONObject jo, String uid) {
        if (jo == null) {
            return null;
        }
        AppTemplate template = new AppTemplate();
        template.appList = AppAdItem.parseJsonArray(context, request, jo.optJSONArray("app_list"));
        if (template.appList.size() == 0) {
            return null;
        }
        template.templateType = 1;
        template.index = jo.optInt("seq_id");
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
        // The three force flags are looked up by rootScene and rootSubscene rather than scene and
        // subscene, so templates under the same root share them.
        template.forceHideIgnoreButton = ForceStateRegistry.isForceHideIgnoreButton(request.sceneParams.rootScene, request.sceneParams.rootSubscene);
        template.forceShowOnTop = ForceStateRegistry.isForceShowOnTop(request.sceneParams.rootScene, request.sceneParams.rootSubscene);
        template.forceShowFullscreen = ForceStateRegistry.isForceShowFullscreen(request.sceneParams.rootScene, request.sceneParams.rootSubscene);
        template.action = request.action;
        template.channel = request.channel;
        template.type = jo.optInt("type");
        // String concatenation joins the package name, version code, root scene and root subscene
        // in that order. For example, package "a.b", version 7, root scene 2 and root subscene 5
        // give "a.b725" before ChannelUtil.toUniqueId, so the same app under another root scene
        // gets a different id.
        template.uniqueId = ChannelUtil.toUniqueId(template.appList.get(0).pkgName + template.appList.get(0).versionCode + request.sceneParams.rootScene + request.sceneParams.rootSubscene);
        template.uid = uid;
        // downloadId starts equal to uniqueId. The two are stored under separate keys,
        // "downloadid" and "uniqueid".
        template.downloadId = template.uniqueId;
        return template;
    }

    @Override
    public String toJsonString() {
        JSONObject jo = toJson();
        return jo != null ? jo.toString() : null;
    }

    /**
     * clickReported is inherited from Template but is saved here next to this class's own report
     * flags.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        JsonUtil.put(jo, "app_list", AppAdItem.toJsonArray(appList));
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
        JsonUtil.put(jo, "uid", uid);
        JsonUtil.put(jo, "downloadid", downloadId);
        JsonUtil.put(jo, "click_reported", clickReported);
        JsonUtil.put(jo, "paused_reported", pausedReported);
        JsonUtil.put(jo, "canceled_reported", canceledReported);
        JsonUtil.put(jo, "downloaded_reported", downloadedReported);
        JsonUtil.put(jo, "installed_reported", installedReported);
        JsonUtil.put(jo, "opened_reported", openedReported);
        JsonUtil.put(jo, "notify_opened_reported", notifyOpenedReported);
        return jo;
    }

    /**
     * Any exception, including malformed json, yields null. Absent keys fall back to 0, false or
     * optString's default. appList is rebuilt with the single-argument AppAdItem.parseList, not
     * the request-aware parser used in parseItem.
     */
    public static AppTemplate fromJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            AppTemplate template = new AppTemplate();
            template.appList = AppAdItem.parseList(jo.optJSONArray("app_list"));
            template.templateType = jo.optInt("tt");
            template.index = jo.optInt("index");
            template.requestTs = jo.optLong("requestTs");
            template.responseTs = jo.optLong("responseTs");
            template.scene = jo.optInt("scene");
            template.subscene = jo.optInt("subscene");
            template.referScene = jo.optInt("referScene");
            template.referSubscene = jo.optInt("referSubscene");
            template.rootScene = jo.optInt("rootScene");
            template.rootSubscene = jo.optInt("rootSubscene");
            template.customViewWidth = jo.optInt("customViewWidth");
            template.forceIgnorePadding = jo.optBoolean("forceIgnorePadding");
            template.forceHideIgnoreButton = jo.optBoolean("forceHideIgnoreButton");
            template.forceShowOnTop = jo.optBoolean("forceShowOnTop");
            template.forceShowFullscreen = jo.optBoolean("forceShowFullscreen");
            template.action = jo.optInt("action");
            template.channel = jo.optString("channel");
            template.type = jo.optInt("type");
            template.uniqueId = jo.optString("uniqueid");
            template.uid = jo.optString("uid");
            template.downloadId = jo.optString("downloadid");
            template.clickReported = jo.optBoolean("click_reported");
            template.pausedReported = jo.optBoolean("paused_reported");
            template.canceledReported = jo.optBoolean("canceled_reported");
            template.downloadedReported = jo.optBoolean("downloaded_reported");
            template.installedReported = jo.optBoolean("installed_reported");
            template.openedReported = jo.optBoolean("opened_reported");
            template.notifyOpenedReported = jo.optBoolean("notify_opened_reported");
            return template;
        }catch (Exception e) {
            return null;
        }
    }
}
