/*
 * Builds news-feed templates of template type 9 from an ad response and serializes them to JSON.
 * parseList walks the response array, and parseItem turns each object into a NewsAd: its news list
 * comes from NewsItem, its scene fields come from the request's scene params, and its force flags
 * come from ForceStateRegistry. toJsonObject then writes the result out under fixed keys. Entries
 * that are not objects or carry no news items are dropped, and the rest of the list is still
 * built.
 */
package news;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAd extends Template {
    /**
     * Written by toJsonObject but not set during parsing, so it stays 0 unless a caller assigns
     * it.
     */
    public long nativeKeepTopTimestamp;
    public List<NewsItem> newsList;

    /**
     * getJSONObject throws JSONException for a non-object element, and the catch skips just that
     * element, so [obj, 3, obj] yields at most two ads. A null array gives an immutable empty
     * list.
     */
    public static List<Template> parseList(Context appContext, long requestTs, long responseTs,
        AdRequest2 request, JSONArray jAds, String uid) {
        List<Template> newsAds;
        if (jAds == null) {
            newsAds = Collections.emptyList();
        } else {
            newsAds = new ArrayList<Template>();
            for (int i = 0; i < jAds.length(); i++) {
                try {
                    JSONObject jAd = jAds.getJSONObject(i);
                    NewsAd newsAd = parseItem(appContext, i, requestTs, responseTs, request, jAd, uid);
                    if (newsAd != null) {
                        newsAds.add(newsAd);
                    }
                } catch (JSONException unused) {
                }
            }
        }
        return newsAds;
    }

    /**
     * Returns null for a null object or an empty news_list. The index field is taken from the
     * object's seq_id key, not from the loop position passed in.
     */
    static NewsAd parseItem(Context context, int index, long requestTs, long responseTs,
        AdRequest2 request, JSONObject jAd, String str) {
        NewsAd newsAd;
        if (jAd == null) {
            newsAd = null;
        } else {
            newsAd = new NewsAd();
            newsAd.newsList = NewsItem.listFromJson(context, request, jAd.optJSONArray("news_list"));
            // Discarding empty lists here guarantees that get(0) below always has an element to
            // digest.
            if (newsAd.newsList.size() == 0) {
                newsAd = null;
            } else {
                newsAd.userId = str;
                newsAd.sdkVersion = "1.2.3";
                newsAd.templateType = 9;
                newsAd.index = jAd.optInt("seq_id");
                newsAd.requestTs = requestTs;
                newsAd.responseTs = responseTs;
                newsAd.scene = request.sceneParams.scene;
                newsAd.subscene = request.sceneParams.subscene;
                newsAd.referScene = request.sceneParams.referScene;
                newsAd.referSubscene = request.sceneParams.referSubscene;
                newsAd.rootScene = request.sceneParams.rootScene;
                newsAd.rootSubscene = request.sceneParams.rootSubscene;
                newsAd.customViewWidth = request.sceneParams.customViewWidth;
                newsAd.forceIgnorePadding = request.sceneParams.forceIgnorePadding;
                // expired copies extraFlag, and toJsonObject writes it under the showBottomDivider
                // key.
                newsAd.expired = request.sceneParams.extraFlag;
                // Unlike VideoAd, the force flags are looked up by scene and subscene rather than
                // by the root pair.
                newsAd.forceHideIgnoreButton = ForceStateRegistry.isForceHideIgnoreButton(request.sceneParams.scene,
                    request.sceneParams.subscene);
                // shown comes from ForceStateRegistry.isCachedFlagSet, and toJsonObject writes it
                // under the forceJumpVideoDetail key.
                newsAd.shown = ForceStateRegistry.isCachedFlagSet(
                    request.sceneParams.scene, request.sceneParams.subscene);
                newsAd.forceShowOnTop = ForceStateRegistry.isForceShowOnTop(request.sceneParams.scene,
                    request.sceneParams.subscene);
                newsAd.forceShowFullscreen = ForceStateRegistry.isForceShowFullscreen(request.sceneParams.scene,
                    request.sceneParams.subscene);
                newsAd.action = request.action;
                newsAd.channel = request.channel;
                newsAd.type = jAd.optInt("type");
                // The id is the digest of the first news item's newsId, so two ads whose first
                // items share a newsId get the same uniqueId.
                newsAd.uniqueId = ChannelUtil.digest(newsAd.newsList.get(0).newsId);
            }
        }
        return newsAd;
    }

    @Override
    public String toJsonString() {
        String json = null;
        JSONObject jObject = toJsonObject();
        if (jObject != null) {
            json = jObject.toString();
        }
        return json;
    }

    /**
     * Writes the inherited Template fields as well. The keys mix styles (uid, tt, requestTs,
     * native_keep_top_timestamp), so anything reading this object must use them exactly.
     */
    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();
        JsonUtil.put(jObject, "news_list", NewsItem.listToJson(this.newsList));
        JsonUtil.put(jObject, "uid", this.userId);
        JsonUtil.put(jObject, "apull_sdk_ver", this.sdkVersion);
        JsonUtil.put(jObject, "tt", this.templateType);
        JsonUtil.put(jObject, "index", this.index);
        JsonUtil.put(jObject, "requestTs", this.requestTs);
        JsonUtil.put(jObject, "responseTs", this.responseTs);
        JsonUtil.put(jObject, "scene", this.scene);
        JsonUtil.put(jObject, "subscene", this.subscene);
        JsonUtil.put(jObject, "referScene", this.referScene);
        JsonUtil.put(jObject, "referSubscene", this.referSubscene);
        JsonUtil.put(jObject, "rootScene", this.rootScene);
        JsonUtil.put(jObject, "rootSubscene", this.rootSubscene);
        JsonUtil.put(jObject, "customViewWidth", this.customViewWidth);
        JsonUtil.put(jObject, "forceIgnorePadding", this.forceIgnorePadding);
        JsonUtil.put(jObject, "showBottomDivider", this.expired);
        JsonUtil.put(jObject, "forceHideIgnoreButton", this.forceHideIgnoreButton);
        JsonUtil.put(jObject, "forceJumpVideoDetail", this.shown);
        JsonUtil.put(jObject, "forceShowOnTop", this.forceShowOnTop);
        JsonUtil.put(jObject, "forceShowFullscreen", this.forceShowFullscreen);
        JsonUtil.put(jObject, "action", this.action);
        JsonUtil.put(jObject, "channel", this.channel);
        JsonUtil.put(jObject, "type", this.type);
        JsonUtil.put(jObject, "uniqueid", this.uniqueId);
        JsonUtil.put(jObject, "native_keep_top_timestamp", this.nativeKeepTopTimestamp);
        return jObject;
    }
}
