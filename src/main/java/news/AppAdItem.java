/*
 * Holds one app-download ad record: app metadata, download URL and checksum, text fields with
 * patch counterparts, and local download and video-report state. parseJsonArray runs each object
 * through parseJson. parseJson copies the keys, filters by whether the package is installed, and
 * for some rId values takes versionCode from the file URL. toJson writes the parsed keys plus the
 * local state, and parseSimpleJson and parseList read that stored form back without the install
 * and URL checks. The three video flags travel in that stored form under isVideo-prefixed keys.
 */
package news;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppAdItem {
	public String uniqueId;

	/**
	 * Read from r_id. The values 2, 4 and 11 make parseJson take the version from fileUrl and drop
	 * the item when no version can be found.
	 */
	public int rId;

	public String grayMarks;
	
	// 可扩展标记
	public String extension;

	/** 广告id */
	public String appId;

	public String asin;

	/** 表单类型 */
	public int formType;

	/** 产品名字 */
	public String appName;

	public String appNamePatch;

	/** 包名 */
	public String pkgName;

	/** 版本号 */
	public String version;

	/**
	 * Starts from version_code, but for rId 2, 4 or 11 parseJson replaces it with the part of
	 * fileUrl between the last underscore and .apk when both are present.
	 */
	public String versionCode;

	/** 包大小 */
	public long size;

	/** 包md5 */
	public String fileMd5;

	/** 包地址 */
	public String fileUrl;

	/** 图片地址 */
	public String imageUrl;

	public String banner;

	public String largeImageUrl;

	/** 下载量 */
	public long download;
	
	public String downloadDesc;
	
	public String shortDesc;
	
	public String shortDescPatch;

	public String longDesc;

	public String longDescPatch;

	public int adType;

	public String adTitle;

	public String adDesc;
	
	public String hot;

	/** 评分，如 "4.5" */
	public String rating;
	
	public int bannerClick;
	
	public int vpType;
	
	public int filterType;
	
	public String adExtraInfo;
	
	public String autoExtraInfo;
    
    public String autoExtraInfoUi;

	public String notifyExtraInfo;

	public String buttonText;

	public String buttonTextPatch;

	/**
	 * Read with optDouble, which gives NaN when price is missing or not a number, rather than 0.
	 */
	public double price;

	/**
	 * Volatile, like progress and iType, so a value written on one thread is visible to reads on
	 * another. A missing status in the stored form becomes 0 in parseSimpleJson.
	 */
	public volatile int status = 1;
	
	public volatile int progress = 0;
	
	public volatile int iType = 0;
    
	public boolean autoOpenedInUi;
    
	// 是否已经上报视频开始播放
	public boolean videoStartReported;
	
	// 是否已经视频播放到中间一半了
	public boolean videoMiddleReported;
	
	// 是否已经播放完成
    public boolean videoCompleteReported;
	
	/**
	 * A null array yields Collections.emptyList(), which is immutable. Objects that parseJson
	 * rejects are left out, so the result can be shorter than the input.
	 */
	public static List<AppAdItem> parseJsonArray(final Context context,
			final AdRequest2 adRequest, final JSONArray array) {
		if (array == null) {
			return Collections.emptyList();
		}

		final List<AppAdItem> list = new ArrayList<AppAdItem>();
		AppAdItem item;
		for (final JSONObject object : JsonUtil.toList(array)) {
			item = parseJson(context, adRequest, object);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Returns null for a null object, for an installed package whose filterType is 1, and for an
	 * rId 2, 4 or 11 ad whose version cannot be found. The Context is used only for the install
	 * checks.
	 */
	public static AppAdItem parseJson(final Context context,
			final AdRequest2 adRequest, final JSONObject object) {
		if (object == null) {
			return null;
		}

		AppAdItem newsItem = new AppAdItem();
		newsItem.uniqueId = object.optString("unique_id");
		newsItem.rId = object.optInt("r_id");
		newsItem.grayMarks = object.optString("gray_marks");
		newsItem.extension = object.optString("extension");
		newsItem.appId = object.optString("app_id");
		newsItem.asin = object.optString("asin");
		newsItem.formType = object.optInt("form_type");
		newsItem.appName = object.optString("app_name");
		newsItem.appNamePatch = object.optString("app_name_patch");
		newsItem.pkgName = object.optString("pkgname");
		newsItem.version = object.optString("version");
		newsItem.versionCode = object.optString("version_code");
		newsItem.size = object.optLong("size");
		newsItem.fileMd5 = object.optString("file_md5");
		newsItem.fileUrl = object.optString("file_url");
		newsItem.imageUrl = object.optString("image_url");
		newsItem.banner = object.optString("banner");
		newsItem.largeImageUrl = object.optString("large_image_url");
		newsItem.download = object.optLong("download");
		newsItem.downloadDesc = object.optString("download_desc");
		newsItem.shortDesc = object.optString("short_desc");
		newsItem.shortDescPatch = object.optString("short_desc_patch");
		newsItem.longDesc = object.optString("long_desc");
		newsItem.longDescPatch = object.optString("long_desc_patch");
		newsItem.adType = object.optInt("ad_type");
		newsItem.adTitle = object.optString("ad_title");
		newsItem.adDesc = object.optString("ad_desc");
		newsItem.hot = object.optString("hot");
		newsItem.bannerClick = object.optInt("banner_click");
		newsItem.vpType = object.optInt("vp_type");
		newsItem.filterType = object.optInt("filter_type");
		newsItem.adExtraInfo = object.optString("ad_extra_info");
		newsItem.autoExtraInfo = object.optString("auto_extra_info");
        newsItem.autoExtraInfoUi = object.optString("auto_extra_info_ui");
		
		newsItem.notifyExtraInfo = object.optString("notify_extra_info");
		newsItem.buttonText = object.optString("button_text");
		newsItem.buttonTextPatch = object.optString("button_text_patch");
		newsItem.price = object.optDouble("price");
		newsItem.rating = object.optString("rating");
		
		// An installed package with filterType 1 is dropped here already, before the status
		// mapping below runs.
		if (!TextUtils.isEmpty(newsItem.pkgName)) {
			if (PackageUtil.isInstalled(context, newsItem.pkgName)) {
				if (newsItem.filterType == 1) {
					newsItem = null;
				}
			}
		}
        // For an installed package, filterType 0, or any value other than 1 and 2, sets status to
        // 12. A value of 2 leaves the default status of 1. Uninstalled packages and an empty
        // pkgname skip this block.
        if (newsItem != null && !TextUtils.isEmpty(newsItem.pkgName)) {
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
		
		if (newsItem != null && (newsItem.rId == 2 || newsItem.rId == 4 || newsItem.rId == 11)) {
			// 广告存在下载地址才对应用信息进行校验：从文件名"_"与".apk"之间取版本号，取不到则丢弃
			if (!TextUtils.isEmpty(newsItem.fileUrl)) {
				// Example: fileUrl ending in tool_318.apk gives versionCode 318. Without .apk, or
				// without an underscore before it, the index is -1 and the version_code from the
				// JSON stays. The item is dropped only when that is empty as well.
				final int endIndex = newsItem.fileUrl.lastIndexOf(".apk");
				final int startIndex = newsItem.fileUrl.lastIndexOf("_", endIndex);
				if (startIndex != -1 && endIndex != -1) {
					newsItem.versionCode = newsItem.fileUrl.substring(startIndex + 1, endIndex);
				}
				if (TextUtils.isEmpty(newsItem.versionCode)) {
					newsItem = null;
				}
			}
		}
		return newsItem;
	}

	/**
	 * Writes every key parseJson reads, plus status, progress, iType and auto_opened_in_ui. It
	 * also writes the video flags under the keys isVideoStartReported, isVideoMiddleReported and
	 * isVideoCompleteReported, which parseSimpleJson reads back.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		JsonUtil.put(object, "unique_id", this.uniqueId);
		JsonUtil.put(object, "r_id", this.rId);
		JsonUtil.put(object, "gray_marks", this.grayMarks);
		JsonUtil.put(object, "extension", this.extension);
		JsonUtil.put(object, "app_id", this.appId);
		JsonUtil.put(object, "asin", this.asin);
		JsonUtil.put(object, "form_type", this.formType);
		JsonUtil.put(object, "app_name", this.appName);
		JsonUtil.put(object, "app_name_patch", this.appNamePatch);
		JsonUtil.put(object, "pkgname", this.pkgName);
		JsonUtil.put(object, "version", this.version);
		JsonUtil.put(object, "version_code", this.versionCode);
		JsonUtil.put(object, "size", this.size);
		JsonUtil.put(object, "file_md5", this.fileMd5);
		JsonUtil.put(object, "file_url", this.fileUrl);
		JsonUtil.put(object, "image_url", this.imageUrl);
		JsonUtil.put(object, "banner", this.banner);
		JsonUtil.put(object, "large_image_url", this.largeImageUrl);
		JsonUtil.put(object, "download", this.download);
		JsonUtil.put(object, "download_desc", this.downloadDesc);
		JsonUtil.put(object, "short_desc", this.shortDesc);
		JsonUtil.put(object, "short_desc_patch", this.shortDescPatch);
		JsonUtil.put(object, "long_desc", this.longDesc);
		JsonUtil.put(object, "long_desc_patch", this.longDescPatch);
		JsonUtil.put(object, "ad_type", this.adType);
		JsonUtil.put(object, "ad_title", this.adTitle);
		JsonUtil.put(object, "ad_desc", this.adDesc);
		JsonUtil.put(object, "hot", this.hot);
		JsonUtil.put(object, "banner_click", this.bannerClick);
		
		JsonUtil.put(object, "vp_type", this.vpType);
		JsonUtil.put(object, "filter_type", this.filterType);
		
		JsonUtil.put(object, "ad_extra_info", this.adExtraInfo);
		JsonUtil.put(object, "auto_extra_info", this.autoExtraInfo);
        JsonUtil.put(object, "auto_extra_info_ui", this.autoExtraInfoUi);
		
		JsonUtil.put(object, "notify_extra_info", this.notifyExtraInfo);
		JsonUtil.put(object, "button_text", this.buttonText);
		JsonUtil.put(object, "button_text_patch", this.buttonTextPatch);
		JsonUtil.put(object, "price", this.price);
		JsonUtil.put(object, "rating", this.rating);
		
		JsonUtil.put(object, "status", this.status);
		JsonUtil.put(object, "progress", this.progress);
		JsonUtil.put(object, "iType", this.iType);
		JsonUtil.put(object, "auto_opened_in_ui", this.autoOpenedInUi);
		
		JsonUtil.put(object, "isVideoStartReported", this.videoStartReported);
		JsonUtil.put(object, "isVideoMiddleReported", this.videoMiddleReported);
		JsonUtil.put(object, "isVideoCompleteReported", this.videoCompleteReported);
		return object;
	}
	
	/**
	 * Restores the stored form with all local state and no install or URL checks. A null object
	 * throws on the first opt call, and the catch turns that into a null result.
	 */
	public static AppAdItem parseSimpleJson(final JSONObject object) {
		AppAdItem newsItem = null;
		try {
			newsItem = new AppAdItem();
			newsItem.uniqueId = object.optString("unique_id");
			newsItem.rId = object.optInt("r_id");
			newsItem.grayMarks = object.optString("gray_marks");
			newsItem.extension = object.optString("extension");
			newsItem.appId = object.optString("app_id");
			newsItem.asin = object.optString("asin");
			newsItem.formType = object.optInt("form_type");
			newsItem.appName = object.optString("app_name");
			newsItem.appNamePatch = object.optString("app_name_patch");
			newsItem.pkgName = object.optString("pkgname");
			newsItem.version = object.optString("version");
			newsItem.versionCode = object.optString("version_code");
			newsItem.size = object.optLong("size");
			newsItem.fileMd5 = object.optString("file_md5");
			newsItem.fileUrl = object.optString("file_url");
			newsItem.imageUrl = object.optString("image_url");
			newsItem.banner = object.optString("banner");
			newsItem.largeImageUrl = object.optString("large_image_url");
			newsItem.download = object.optLong("download");
			newsItem.downloadDesc = object.optString("download_desc");
			newsItem.shortDesc = object.optString("short_desc");
			newsItem.shortDescPatch = object.optString("short_desc_patch");
			newsItem.longDesc = object.optString("long_desc");
			newsItem.longDescPatch = object.optString("long_desc_patch");
			newsItem.adType = object.optInt("ad_type");
			newsItem.adTitle = object.optString("ad_title");
			newsItem.adDesc = object.optString("ad_desc");
			newsItem.hot = object.optString("hot");
			newsItem.bannerClick = object.optInt("banner_click");
			
			
			newsItem.vpType = object.optInt("vp_type");
			newsItem.filterType = object.optInt("filter_type");
			
			newsItem.adExtraInfo = object.optString("ad_extra_info");
			newsItem.autoExtraInfo = object.optString("auto_extra_info");
	        newsItem.autoExtraInfoUi = object.optString("auto_extra_info_ui");
	        
			newsItem.notifyExtraInfo = object.optString("notify_extra_info");
			newsItem.buttonText = object.optString("button_text");
			newsItem.buttonTextPatch = object.optString("button_text_patch");
			newsItem.price = object.optDouble("price");
			newsItem.rating = object.optString("rating");
			
			newsItem.status = object.optInt("status");
			newsItem.progress = object.optInt("progress");
			newsItem.iType = object.optInt("iType");
			newsItem.autoOpenedInUi = object.optBoolean("auto_opened_in_ui");
			newsItem.videoStartReported = object.optBoolean("isVideoStartReported");
			newsItem.videoMiddleReported = object.optBoolean("isVideoMiddleReported");
			newsItem.videoCompleteReported = object.optBoolean("isVideoCompleteReported");
		} catch (Exception e) {
			newsItem = null;
		}
		return newsItem;
	}
	
	/**
	 * Returns null rather than an empty array for a null or empty list.
	 */
	public static JSONArray toJsonArray(List<AppAdItem> list) {
		if (list == null || list.size() <= 0) {
			return null;
		}

		JSONArray array = new JSONArray();
		for (AppAdItem newsItem : list) {
			array.put(newsItem.toJson());
		}
		return array;
	}
	
	/**
	 * Returns null for a null or empty array. An element that is not a JSONObject makes the cast
	 * throw, the catch ends the loop, and the items read before it are returned.
	 */
	public static List<AppAdItem> parseList(JSONArray array) {
		if (array == null || array.length() <= 0) {
			return null;
		}

		List<AppAdItem> list = new ArrayList<AppAdItem>();
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(parseSimpleJson((JSONObject) array.get(i)));
			}
		} catch (Exception e) {
			
		}
		return list;
	}
}
