/*
 * Models a video ad template of template type 6, built from the mv_list of an ad response, and
 * handles a user click and the automatic opening of an installed app. parseList and parseItem
 * build ads from the response and from the request's scene params. toJsonObject and fromJson
 * round-trip an ad, including its per-event report flags. The two handlers report events through
 * AdReporter2 and then try deeplinks, URLs or package launches. handleAutoOpen sets
 * installedReported and the first AdItem's autoOpenedInUi flag, and saves the ad through
 * TemplateCache before acting, so a later call sees them and does not repeat that step.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAd extends Template {
    public List<AdItem> mvList;
    /**
     * Filled from the last parseItem argument and written under the uid key; toJsonObject does not
     * write the inherited userId.
     */
    public String userId2;
    /**
     * parseItem sets this equal to uniqueId, so it has a value only when uniqueId does.
     */
    public String downloadId;
    /**
     * The report flags are all false on a fresh ad. They round-trip through toJsonObject and
     * fromJson, so a cached ad keeps which events were already reported; handleAutoOpen sets
     * installedReported.
     */
    public boolean pausedReported = false;
    public boolean canceledReported = false;
    public boolean downloadedReported = false;
    public boolean installedReported = false;
    public boolean openedReported = false;
    public boolean notifyOpenedReported = false;
    /**
     * Not written by toJsonObject, so an ad restored by fromJson always has it false.
     */
    public boolean extraFlag = false;
    /**
     * Null when mvList is null or empty.
     */
    public AdItem firstMaterial() {
        return this.mvList != null && this.mvList.size() > 0 ? this.mvList.get(0) : null;
    }
    /**
     * getJSONObject throws JSONException for a non-object element, and the catch skips only that
     * element. A null array gives an immutable empty list.
     */
    public static List<Template> parseList(Context appContext, long requestTs, long responseTs,
        AdRequest2 request, JSONArray jAds, String str) {
        List<Template> videoAds;
        if (jAds == null) {
            videoAds = Collections.emptyList();
        } else {
            videoAds = new ArrayList<Template>();
            for (int i = 0; i < jAds.length(); i++) {
                try {
                    JSONObject jAd = jAds.getJSONObject(i);
                    VideoAd videoAd = parseItem(appContext, i, requestTs, responseTs, request, jAd, str);
                    if (videoAd != null) {
                        videoAds.add(videoAd);
                    }
                } catch (JSONException unused) {
                }
            }
        }
        return videoAds;
    }

    /**
     * Returns null for a null object, an empty mv_list, or a type 517 ad without a video url. The
     * force flags here are keyed by the root scene pair.
     */
    static VideoAd parseItem(Context context, int index, long requestTs, long responseTs,
        AdRequest2 request, JSONObject jAd, String str) {
        VideoAd videoAd;
        String sb;
        if (jAd == null) {
            videoAd = null;
        } else {
            videoAd = new VideoAd();
            videoAd.mvList = AdItem.parseJsonArray(context, request, jAd.optJSONArray("mv_list"));
            if (videoAd.mvList.size() == 0) {
                videoAd = null;
            } else {
                videoAd.templateType = 6;
                videoAd.index = jAd.optInt("seq_id");
                videoAd.requestTs = requestTs;
                videoAd.responseTs = responseTs;
                videoAd.scene = request.sceneParams.scene;
                videoAd.subscene = request.sceneParams.subscene;
                videoAd.referScene = request.sceneParams.referScene;
                videoAd.referSubscene = request.sceneParams.referSubscene;
                videoAd.rootScene = request.sceneParams.rootScene;
                videoAd.rootSubscene = request.sceneParams.rootSubscene;
                videoAd.customViewWidth = request.sceneParams.customViewWidth;
                videoAd.forceIgnorePadding = request.sceneParams.forceIgnorePadding;
                videoAd.forceHideIgnoreButton = ForceStateRegistry.isForceHideIgnoreButton(
                    request.sceneParams.rootScene, request.sceneParams.rootSubscene);
                videoAd.forceShowOnTop = ForceStateRegistry.isForceShowOnTop(request.sceneParams.rootScene,
                    request.sceneParams.rootSubscene);
                videoAd.forceShowFullscreen = ForceStateRegistry.isForceShowFullscreen(
                    request.sceneParams.rootScene, request.sceneParams.rootSubscene);
                videoAd.action = request.action;
                videoAd.channel = request.channel;
                videoAd.type = jAd.optInt("type");
                // The unique id is derived from the first material's image url, or else its first material object url
                if (!TextUtils.isEmpty(videoAd.mvList.get(0).getImageUrl())) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(videoAd.mvList.get(0).getImageUrl());
                    // For example, image url a.jpg with rootScene 1 and rootSubscene 2 gives the
                    // digest input a.jpg12, because the root pair is appended with no separator.
                    sb2.append(request.sceneParams.rootScene);
                    sb2.append(request.sceneParams.rootSubscene);
                    sb = sb2.toString();
                } else if (!(videoAd.mvList.get(0).adm.nativeContent.multiImages == null ||
                    TextUtils.isEmpty(videoAd.mvList.get(0).adm.nativeContent.multiImages.get(0).url))) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(videoAd.mvList.get(0).adm.nativeContent.multiImages.get(0).url);
                    sb3.append(request.sceneParams.rootScene);
                    sb3.append(request.sceneParams.rootSubscene);
                    sb = sb3.toString();
                } else {
                    sb = null;
                }
                // With no digest source, uniqueId keeps whatever value it had on construction, and
                // downloadId below copies that value.
                if (sb != null) {
                    videoAd.uniqueId = ChannelUtil.digest(sb);
                }
                videoAd.userId2 = str;
                videoAd.downloadId = videoAd.uniqueId;
                // Type 517 entries without a playable video are dropped
                if ((videoAd.type == 517 && videoAd.mvList != null && videoAd.mvList.size() > 0 && videoAd.mvList
                    .get(0) != null) && (videoAd.mvList.get(0).getVideo() == null || TextUtils.isEmpty(videoAd.mvList.get(0).getVideoUrl())) ) {
                    videoAd = null;
                }
            }
        }
        return videoAd;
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
     * Writes the keys fromJson reads, so an ad keeps its report flags through a cache round trip;
     * extraFlag is not written.
     */
    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();
        // mv_list is written through AdItem.toJsonArray and read back through AdItem.parseList,
        // not through the Context-taking parseJsonArray used at first parse.
        JsonUtil.put(jObject, "mv_list", AdItem.toJsonArray(this.mvList));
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
        JsonUtil.put(jObject, "forceHideIgnoreButton", this.forceHideIgnoreButton);
        JsonUtil.put(jObject, "forceShowOnTop", this.forceShowOnTop);
        JsonUtil.put(jObject, "forceShowFullscreen", this.forceShowFullscreen);
        JsonUtil.put(jObject, "action", this.action);
        JsonUtil.put(jObject, "channel", this.channel);
        JsonUtil.put(jObject, "type", this.type);
        JsonUtil.put(jObject, "uniqueid", this.uniqueId);
        JsonUtil.put(jObject, "uid", this.userId2);
        JsonUtil.put(jObject, "downloadid", this.downloadId);
        JsonUtil.put(jObject, "click_reported", this.clickReported);
        JsonUtil.put(jObject, "paused_reported", this.pausedReported);
        JsonUtil.put(jObject, "canceled_reported", this.canceledReported);
        JsonUtil.put(jObject, "downloaded_reported", this.downloadedReported);
        JsonUtil.put(jObject, "installed_reported", this.installedReported);
        JsonUtil.put(jObject, "opened_reported", this.openedReported);
        JsonUtil.put(jObject, "notify_opened_reported", this.notifyOpenedReported);
        return jObject;
    }

    /**
     * Any exception, such as unparsable text, yields null rather than a partly filled ad. Missing
     * keys default to 0, false or an empty string, so JSON without the report flags restores them
     * as not reported.
     */
    public static VideoAd fromJson(String json) {
        VideoAd videoAd;
        try {
            JSONObject jObject = new JSONObject(json);
            videoAd = new VideoAd();
            videoAd.mvList = AdItem.parseList(jObject.optJSONArray("mv_list"));
            videoAd.templateType = jObject.optInt("tt");
            videoAd.index = jObject.optInt("index");
            videoAd.requestTs = jObject.optLong("requestTs");
            videoAd.responseTs = jObject.optLong("responseTs");
            videoAd.scene = jObject.optInt("scene");
            videoAd.subscene = jObject.optInt("subscene");
            videoAd.referScene = jObject.optInt("referScene");
            videoAd.referSubscene = jObject.optInt("referSubscene");
            videoAd.rootScene = jObject.optInt("rootScene");
            videoAd.rootSubscene = jObject.optInt("rootSubscene");
            videoAd.customViewWidth = jObject.optInt("customViewWidth");
            videoAd.forceIgnorePadding = jObject.optBoolean("forceIgnorePadding");
            videoAd.forceHideIgnoreButton = jObject.optBoolean("forceHideIgnoreButton");
            videoAd.forceShowOnTop = jObject.optBoolean("forceShowOnTop");
            videoAd.forceShowFullscreen = jObject.optBoolean("forceShowFullscreen");
            videoAd.action = jObject.optInt("action");
            videoAd.channel = jObject.optString("channel");
            videoAd.type = jObject.optInt("type");
            videoAd.uniqueId = jObject.optString("uniqueid");
            videoAd.userId2 = jObject.optString("uid");
            videoAd.downloadId = jObject.optString("downloadid");
            videoAd.clickReported = jObject.optBoolean("click_reported");
            videoAd.pausedReported = jObject.optBoolean("paused_reported");
            videoAd.canceledReported = jObject.optBoolean("canceled_reported");
            videoAd.downloadedReported = jObject.optBoolean("downloaded_reported");
            videoAd.installedReported = jObject.optBoolean("installed_reported");
            videoAd.openedReported = jObject.optBoolean("opened_reported");
            videoAd.notifyOpenedReported = jObject.optBoolean("notify_opened_reported");
        } catch (Exception unused) {
            videoAd = null;
        }
        return videoAd;
    }

    /**
     * Does nothing for a null context or ad. The click and indexed track-click reports go out
     * first, whether or not any navigation follows. Navigation happens only for interactionType 2
     * with an interactionObject: the deeplink is tried first, and the url branch runs only if the
     * deeplink is empty or no activity resolves it.
     */
    public static void handleClick(Context context, VideoAd videoAd, int progress) {
        if (context != null && videoAd != null) {
            AdItem item = videoAd.firstMaterial();
            AdReporter2.reportClick(context, videoAd);
            AdReporter2.reportTrackClickIndexed(context, videoAd, progress);
            if (item.interactionType == 2 && item.interactionObject != null) {
                if (!TextUtils.isEmpty(item.interactionObject.deeplink)) {
                    Intent jumpIntent = new Intent();
                    jumpIntent.setAction("android.intent.action.VIEW");
                    jumpIntent.setFlags(268435456);
                    jumpIntent.setData(Uri.parse(item.interactionObject.deeplink));
                    // Starts the deeplink only if at least one activity can handle it; if none
                    // can, control falls through to the url branch.
                    List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(jumpIntent, 65536);
                    if (resolveInfoList != null && resolveInfoList.size() > 0) {
                        context.startActivity(jumpIntent);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(item.interactionObject.url)) {
                    // For example, progress 15 turns d=__VIDEO_DURATION__ into d=15; every
                    // occurrence of the placeholder is replaced.
                    String jumpUrl = item.interactionObject.url.replace("__VIDEO_DURATION__", progress + "");
                    // openType 0 and 1 open the url in-app through PageLauncher, 2 hands it to an
                    // external VIEW intent, and any other value opens nothing.
                    switch (item.openType) {
                        case 0:
                        case 1:
                            PageLauncher.openActivity(context, jumpUrl, videoAd);
                            break;
                        case 2:
                            try {
                                Intent jumpIntent2 = new Intent("android.intent.action.VIEW");
                                jumpIntent2.setFlags(337641472);
                                jumpIntent2.setData(Uri.parse(jumpUrl));
                                context.startActivity(jumpIntent2);
                            } catch (Exception ignored) {
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Reports the install once per ad: the flag is set and the ad is saved through TemplateCache
     * before the report is sent. The auto-open part below runs even when the install was already
     * reported.
     */
    public static void handleAutoOpen(Context context, VideoAd videoAd, int progress) {
        if (videoAd != null && !videoAd.installedReported) {
            videoAd.installedReported = true;
            TemplateCache.updateTemplate(videoAd);
            AdReporter2.reportInstalled(context, videoAd);
        }
        AdItem item = videoAd.firstMaterial();
        // Auto-open requires that the item allows follow-up, that it was never auto-opened, and
        // that PageLauncher saw no recent jump. The flag and the jump timestamp are saved before
        // any opening, so a repeated call inside that window does nothing.
        if (item.isFollowUpAllowed() && !item.autoOpenedInUi && !PageLauncher.isJumpRecent()) {
            item.autoOpenedInUi = true;
            TemplateCache.updateTemplate(videoAd);
            PageLauncher.saveJumpTimestamp();
            AdReporter2.reportAutoOpened(context, videoAd);
            AdReporter2.reportClick(context, videoAd);
            AdReporter2.reportTrackClickIndexed(context, videoAd, progress);
            // The openers are tried in order: deeplink, then the auto_extra_info_ui action, then
            // package launch, and each runs only while no earlier one reported success.
            boolean opened = false;
            if (!TextUtils.isEmpty(item.interactionObject.deeplink)) {
                // openUri receives the deeplink's package name as well as the deeplink itself.
                opened = PageLauncher.openUri(context, item.interactionObject.deeplink, item.deeplinkPkgName);
            }
            if (!opened && !TextUtils.isEmpty(item.autoExtraInfoUi)) {
                opened = ActionLauncher.dispatchJsonAction(context, item.autoExtraInfoUi, videoAd, item);
                AdLogger.log("openApp auto_extra_info_ui:" + opened);
            }
            if (!opened && !TextUtils.isEmpty(item.pkgName)) {
                try {
                    new Intent();
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity; setFlags then throws and the catch ends this attempt silently.
                    // Success of this last step is only logged.
                    Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(item.pkgName);
                    packageIntent.setFlags(337641472);
                    context.startActivity(packageIntent);
                    AdLogger.log("openApp package_name:" + item.pkgName);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
