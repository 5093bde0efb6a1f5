/*
 * Holds one ad record read from a server JSON object and turns it back into JSON for storage.
 * parseJsonArray passes each object to parseJson. parseJson copies the keys and hands the nested
 * parts to ContactInfo, AdMarkup, EventTrack and TrackConfig. It then drops or marks the item
 * according to whether its package is installed and whether a version can be found for it. toJson
 * writes the same keys plus the local download state, and parseSimpleJson and parseList read that
 * stored form back without the install and version checks. The getters read display data out of
 * the nested markup and return null when any level is missing.
 */
package news;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItem {
    // 广告记录ID
    public String uniqueId;

    /**
     * Read from r_id. The values 2, 4 and 11 make parseJson take the version from the download URL
     * and drop the item when no version can be found.
     */
    public int rId;

    // 灰度字段
    public String grayMarks;

    // 可扩展标记
    public String extension;

    // banner广告ID
    public String bannerId;

    // 广告位ID
    public String adspaceId;

    // 广告打开类型
    public int openType;

    // 广告交互类型
    public int interactionType;

    // 广告交互对象
    public ContactInfo interactionObject;

    // 唤起包名
    public String deeplinkPkgName;

    // 应用包名
    public String pkgName;

    // 应用版本号
    public String versionCode;

    // 应用包MD5
    public String packageMd5;

    // 应用包大小
    public int packageSize;

    // 产品名字
    public String appName;

    // adm类型
    public int admType;

    /**
     * Parsed from the adm object, and null when the JSON has none. Every getter below checks this
     * before reading the native content.
     */
    public AdMarkup adm;

    // 事件上报/通知信息
    public List<EventTrack> eventTracks;

    // 视频上报/通知信息
    public TrackConfig videoTrack;

    // banner点击打开方式
    public int bannerClick;

    public int vpType;

    // 应用已安装时的过滤方式
    public int filterType;

    public String adExtraInfo;

    public String autoExtraInfo;

    /**
     * Read by isFollowUpAllowed only when followUpControl is negative.
     */
    public String autoExtraInfoUi;

    /**
     * The default -1 lasts only for an item built directly. Both parsers assign optInt here, which
     * gives 0 for a missing key, so parsed items go through the bit test in isFollowUpAllowed
     * instead.
     */
    public int followUpControl = -1;

    // 应用下载状态
    public volatile int status = 1;

    // 应用下载进度
    public volatile int progress = 0;

    /**
     * Volatile, like status and progress, so a value written on one thread is visible to reads on
     * another. toJson and parseSimpleJson carry all three.
     */
    public volatile int iType = 0;

    // 是否已经自动在UI界面透传过这条APP广告信息给UI界面打开
    public boolean autoOpenedInUi;

    // followUpControl 小于 0 时看 autoExtraInfoUi 是否为空，否则第 2 位为 1 时不允许 follow up
    public boolean isFollowUpAllowed() {
        boolean isAllowed = true;;
        // Example: followUpControl 6 gives 6 & 0x02 = 2, so follow-up is refused. A value of 5
        // gives 0, so it is allowed. A value of -1 skips this test and depends only on whether
        // autoExtraInfoUi is empty.
        if (followUpControl >= 0) {
            isAllowed = (followUpControl & 0x02) == 0;
        } else {
            isAllowed = !TextUtils.isEmpty(autoExtraInfoUi);
        }
        return isAllowed;
    }

    /**
     * A null array yields Collections.emptyList(), which is immutable, so callers must not add to
     * it. Otherwise, objects that parseJson rejects are left out, so the result can be shorter
     * than the input array.
     */
    public static List<AdItem> parseJsonArray(final Context context, final AdRequest2 request, final JSONArray array) {
        final List<AdItem> list;
        if (array == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<AdItem>();
            AdItem item;
            final List<JSONObject> jsonObjectList = JsonUtil.toList(array);
            for (JSONObject jsonObject : jsonObjectList) {
                item = parseJson(context, request, jsonObject);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a null object, for an installed package whose filterType is 1, and for an
     * rId 2, 4 or 11 ad whose version cannot be found. Missing keys become empty strings or 0
     * through the opt getters, and nested parsers receive null for missing sub-objects.
     */
    public static AdItem parseJson(final Context context, final AdRequest2 request, final JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AdItem newsItem = new AdItem();
        newsItem.uniqueId = jsonObject.optString("unique_id");
        newsItem.rId = jsonObject.optInt("r_id");
        newsItem.grayMarks = jsonObject.optString("gray_marks");
        newsItem.extension = jsonObject.optString("extension");
        newsItem.bannerId = jsonObject.optString("banner_id");
        newsItem.adspaceId = jsonObject.optString("adspace_id");
        newsItem.openType = jsonObject.optInt("open_type");
        newsItem.interactionType = jsonObject.optInt("interaction_type");
        newsItem.interactionObject = ContactInfo.fromJson(jsonObject.optJSONObject("interaction_object"));
        newsItem.deeplinkPkgName = jsonObject.optString("deeplink_pkgname");
        newsItem.pkgName = jsonObject.optString("pkgname");
        newsItem.versionCode = jsonObject.optString("version_code");
        newsItem.packageMd5 = jsonObject.optString("package_md5");
        newsItem.packageSize = jsonObject.optInt("package_size");
        newsItem.appName = jsonObject.optString("app_name");
        newsItem.admType = jsonObject.optInt("adm_type");
        newsItem.adm = AdMarkup.parse(jsonObject.optJSONObject("adm"));
        newsItem.eventTracks = EventTrack.parseList(jsonObject.optJSONArray("event_track"));
        newsItem.videoTrack = TrackConfig.fromJson(jsonObject.optJSONObject("video_track"));
        newsItem.bannerClick = jsonObject.optInt("banner_click");
        newsItem.vpType = jsonObject.optInt("vp_type");
        newsItem.filterType = jsonObject.optInt("filter_type");
        newsItem.adExtraInfo = jsonObject.optString("ad_extra_info");
        newsItem.autoExtraInfo = jsonObject.optString("auto_extra_info");
        newsItem.autoExtraInfoUi = jsonObject.optString("auto_extra_info_ui");
        newsItem.followUpControl = jsonObject.optInt("follow_up_control");

        // Applies only when pkgname is non-empty and the package is installed on the device.
        // filterType 0, or any value other than 1 and 2, sets status to 12. A value of 1 drops the
        // item, and 2 leaves status at its default of 1.
        if (!TextUtils.isEmpty(newsItem.pkgName)) {
            if (PackageUtil.isInstalled(context, newsItem.pkgName)) {
                if (newsItem.filterType == 0) {
                    newsItem.status = 12;
                } else if (newsItem.filterType == 1) {
                    newsItem = null;
                } else if (newsItem.filterType != 2) {
                    newsItem.status = 12;
                }
            }
        }

        // The null check is needed because the install filter above may already have dropped the
        // item.
        if (newsItem != null && (newsItem.rId == 2 || newsItem.rId == 4 || newsItem.rId == 11)) {
            // 广告存在下载地址才对应用信息进行校验：从文件名"_"与".apk"之间取版本号，取不到则丢弃
            if (!TextUtils.isEmpty(newsItem.interactionObject.url)) {
                // Example: a url ending in game_205.apk puts endIndex at .apk and startIndex at
                // the underscore before it, so versionCode becomes 205. With no .apk, endIndex is
                // -1, lastIndexOf from -1 also gives -1, and the version_code from the JSON is
                // kept. The item is dropped only when that value is empty too.
                final int endIndex = newsItem.interactionObject.url.lastIndexOf(".apk");
                final int startIndex = newsItem.interactionObject.url.lastIndexOf("_", endIndex);
                if (startIndex != -1 && endIndex != -1) {
                    newsItem.versionCode = newsItem.interactionObject.url.substring(startIndex + 1, endIndex);
                }
                if (TextUtils.isEmpty(newsItem.versionCode)) {
                    newsItem = null;
                }
            }
        }
        return newsItem;
    }

    /**
     * Writes every parsed key plus status, progress, iType and auto_opened_in_ui, so
     * parseSimpleJson can rebuild the local state. The nested parts go through their own static
     * toJson, which returns null for a null part.
     */
    public JSONObject toJson() {
        final JSONObject object = new JSONObject();
        JsonUtil.put(object, "unique_id", this.uniqueId);
        JsonUtil.put(object, "r_id", this.rId);
        JsonUtil.put(object, "gray_marks", this.grayMarks);
        JsonUtil.put(object, "extension", this.extension);
        JsonUtil.put(object, "banner_id", this.bannerId);
        JsonUtil.put(object, "adspace_id", this.adspaceId);
        JsonUtil.put(object, "open_type", this.openType);
        JsonUtil.put(object, "interaction_type", this.interactionType);
        JsonUtil.put(object, "interaction_object", ContactInfo.toJson(this.interactionObject));
        JsonUtil.put(object, "deeplink_pkgname", this.deeplinkPkgName);
        JsonUtil.put(object, "pkgname", this.pkgName);
        JsonUtil.put(object, "version_code", this.versionCode);
        JsonUtil.put(object, "package_md5", this.packageMd5);
        JsonUtil.put(object, "package_size", this.packageSize);
        JsonUtil.put(object, "app_name", this.appName);
        JsonUtil.put(object, "adm_type", this.admType);
        JsonUtil.put(object, "adm", AdMarkup.toJson(this.adm));
        JsonUtil.put(object, "event_track", EventTrack.toJsonArray(this.eventTracks));
        JsonUtil.put(object, "video_track", TrackConfig.toJson(this.videoTrack));
        JsonUtil.put(object, "banner_click", this.bannerClick);
        JsonUtil.put(object, "vp_type", this.vpType);
        JsonUtil.put(object, "filter_type", this.filterType);
        JsonUtil.put(object, "ad_extra_info", this.adExtraInfo);
        JsonUtil.put(object, "auto_extra_info", this.autoExtraInfo);
        JsonUtil.put(object, "auto_extra_info_ui", this.autoExtraInfoUi);
        JsonUtil.put(object, "status", this.status);
        JsonUtil.put(object, "progress", this.progress);
        JsonUtil.put(object, "iType", this.iType);
        JsonUtil.put(object, "auto_opened_in_ui", this.autoOpenedInUi);
        JsonUtil.put(object, "follow_up_control", this.followUpControl);
        return object;
    }

    /**
     * Null when adm, its native content or its video is absent.
     */
    public final AdMarkup.VideoInfo getVideo() {
        AdMarkup.VideoInfo videoInfo = null;
        if (adm != null && adm.nativeContent != null) {
            videoInfo = adm.nativeContent.video;
        }
        return videoInfo;
    }

    /**
     * Unlike getVideo, this also returns null for a video whose url is empty, so a non-null result
     * is a non-empty string.
     */
    public final String getVideoUrl() {
        String videoUrl = null;
        if (adm != null && adm.nativeContent != null && adm.nativeContent.video != null && !TextUtils.isEmpty(adm.nativeContent.video.url)) {
            videoUrl = adm.nativeContent.video.url;
        }
        return videoUrl;
    }

    public final String getImageUrl() {
        String imageUrl = null;
        if (adm != null && adm.nativeContent != null && adm.nativeContent.image != null && !TextUtils.isEmpty(adm.nativeContent.image.url)) {
            imageUrl = adm.nativeContent.image.url;
        }
        return imageUrl;
    }

    /**
     * Can return an empty string, because the icon is not checked for emptiness the way
     * getImageUrl checks the image url.
     */
    public final String getIcon() {
        String iconUrl = null;
        if (adm != null && adm.nativeContent != null) {
            iconUrl = adm.nativeContent.icon;
        }
        return iconUrl;
    }

    // 视频播放的上报信息数据
    public List<TrackConfig.TrackGroup> getVideoTrackList() {
        // Null when the item has no video track. Otherwise it returns the showTracks field of that
        // TrackConfig itself, so changes to the list affect the item.
        List<TrackConfig.TrackGroup> list = null;
        if (videoTrack != null) {
            list = videoTrack.showTracks;
        }
        return list;
    }

    public String getTitle() {
        String title = null;
        // For interactionType 3 the app name comes first and the native title text is the
        // fallback; other types reverse that order. Example: type 3 with an empty appName and
        // title text Hello returns Hello. Type 1 with an empty title text returns appName.
        if (interactionType == 3) {
            title = appName;
            if (TextUtils.isEmpty(title) && adm != null && adm.nativeContent != null && adm.nativeContent.title != null) {
                title = adm.nativeContent.title.text;
            }
        } else {
            if (adm == null || adm.nativeContent == null || adm.nativeContent.title == null) {
                title = appName;
            } else {
                title = adm.nativeContent.title.text;
            }

            if (TextUtils.isEmpty(title)) {
                title = appName;
            }
        }
        return title;
    }

    /**
     * Null when adm or its native content is absent, otherwise the parsed desc, which may be
     * empty.
     */
    public String getDesc() {
        String desc = null;
        if (adm != null && adm.nativeContent != null) {
            desc = adm.nativeContent.desc;
        }
        return desc;
    }

    /**
     * Reads the form written by toJson, including status, progress, iType and auto_opened_in_ui.
     * It skips the install filter and the URL version check, so it needs no Context. A missing
     * status becomes 0 here, not the field default of 1. A null object throws NullPointerException
     * on the first opt call, and the catch turns that into a null result.
     */
    public static AdItem parseSimpleJson(final JSONObject jsonObject) {
        AdItem newsItem = null;
        try {
            newsItem = new AdItem();
            newsItem.uniqueId = jsonObject.optString("unique_id");
            newsItem.rId = jsonObject.optInt("r_id");
            newsItem.grayMarks = jsonObject.optString("gray_marks");
            newsItem.extension = jsonObject.optString("extension");
            newsItem.bannerId = jsonObject.optString("banner_id");
            newsItem.adspaceId = jsonObject.optString("adspace_id");
            newsItem.openType = jsonObject.optInt("open_type");
            newsItem.interactionType = jsonObject.optInt("interaction_type");
            newsItem.interactionObject = ContactInfo.fromJson(jsonObject.optJSONObject("interaction_object"));
            newsItem.deeplinkPkgName = jsonObject.optString("deeplink_pkgname");
            newsItem.pkgName = jsonObject.optString("pkgname");
            newsItem.versionCode = jsonObject.optString("version_code");
            newsItem.packageMd5 = jsonObject.optString("package_md5");
            newsItem.packageSize = jsonObject.optInt("package_size");
            newsItem.appName = jsonObject.optString("app_name");
            newsItem.admType = jsonObject.optInt("adm_type");
            newsItem.adm = AdMarkup.parse(jsonObject.optJSONObject("adm"));
            newsItem.eventTracks = EventTrack.parseList(jsonObject.optJSONArray("event_track"));
            newsItem.videoTrack = TrackConfig.fromJson(jsonObject.optJSONObject("video_track"));
            newsItem.bannerClick = jsonObject.optInt("banner_click");
            newsItem.vpType = jsonObject.optInt("vp_type");
            newsItem.filterType = jsonObject.optInt("filter_type");
            newsItem.adExtraInfo = jsonObject.optString("ad_extra_info");
            newsItem.autoExtraInfo = jsonObject.optString("auto_extra_info");
            newsItem.autoExtraInfoUi = jsonObject.optString("auto_extra_info_ui");
            newsItem.followUpControl = jsonObject.optInt("follow_up_control");

            newsItem.status = jsonObject.optInt("status");
            newsItem.progress = jsonObject.optInt("progress");
            newsItem.iType = jsonObject.optInt("iType");
            newsItem.autoOpenedInUi = jsonObject.optBoolean("auto_opened_in_ui");
        } catch (Exception ex) {
            newsItem = null;
        }
        return newsItem;
    }

    /**
     * Returns null rather than an empty array for a null or empty list, so callers must handle
     * null before storing the result.
     */
    public static JSONArray toJsonArray(List<AdItem> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }

        final JSONArray array = new JSONArray();
        for (final AdItem item : list) {
            array.put(item.toJson());
        }
        return array;
    }

    /**
     * Returns null for a null or empty array. Each element goes through parseSimpleJson. An
     * element that is not a JSONObject makes the cast throw, the catch ends the loop, and the
     * items read before it are returned.
     */
    public static List<AdItem> parseList(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return null;
        }

        List<AdItem> list = new ArrayList<AdItem>();
        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseSimpleJson((JSONObject) array.get(i)));
            }
        } catch (Exception e) {}
        return list;
    }
}
