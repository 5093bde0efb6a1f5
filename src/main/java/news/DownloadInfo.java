/*
 * Holds the descriptive fields of an app download and converts them to and from JSON with
 * snake_case keys, and from a Bundle with KEY_DOWNLOAD_* keys. The two key sets differ, so a
 * Bundle is read once with fromBundle and then carried as JSON, as DownloadServiceStarter does
 * before starting the service.
 */
package news;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Download info, convertible from JSON and from a Bundle.
 */
public class DownloadInfo {
	
	public String  downloadId;
    public String  appName;
    public String  packageName;
    public String  version;
    public String  versionCode;
    public long    size;
    public String  fileMd5;
    public String  fileUrl;
    public String  imageUrl;
    public String  shortDesc;
	    
	/**
	 * Writes every field under the same keys that fromJson reads, so toJson followed by fromJson
	 * restores all ten fields.
	 */
	public JSONObject toJson() {
		JSONObject jobj = new JSONObject();
		JsonUtil.put(jobj, "downloadid", downloadId);
		JsonUtil.put(jobj, "app_name", appName);
		JsonUtil.put(jobj, "pkgname", packageName);
		JsonUtil.put(jobj, "version", version);
		JsonUtil.put(jobj, "version_code", versionCode);
		JsonUtil.put(jobj, "size", size);
		JsonUtil.put(jobj, "file_md5", fileMd5);
		JsonUtil.put(jobj, "file_url", fileUrl);
		JsonUtil.put(jobj, "image_url", imageUrl);
		JsonUtil.put(jobj, "short_desc", shortDesc);
		return jobj;
	}
	
	public String toJsonString() {
		String data = null;
		JSONObject jobj = toJson();
		if (jobj != null) {
			data = jobj.toString();
		}
		return data;
	}
	
    /**
     * Missing keys come back as empty strings and a size of 0 rather than null. A null argument
     * returns null.
     */
    public static DownloadInfo fromJson(JSONObject jobj) {
    	DownloadInfo d = null;
    	if (jobj != null) {
    		d = new DownloadInfo();
    		d.downloadId = jobj.optString("downloadid");
    		d.appName = jobj.optString("app_name");
    		d.packageName = jobj.optString("pkgname");
    		d.version = jobj.optString("version");
    		d.versionCode = jobj.optString("version_code");
    		d.size = jobj.optLong("size");
    		d.fileMd5 = jobj.optString("file_md5");
    		d.fileUrl = jobj.optString("file_url");
    		d.imageUrl = jobj.optString("image_url");
    		d.shortDesc = jobj.optString("short_desc");
    	}
    	return d;
    }
    
    /**
     * Text that does not parse as a JSON object yields null; the parse exception is swallowed.
     */
    public static DownloadInfo fromJsonString(String data) {
    	DownloadInfo task = null;
    	try {
    		JSONObject jsonObj = new JSONObject(data);
    		task = fromJson(jsonObj);
    	} catch (Exception e) {
    	}
    	return task;
    }
    
	/**
	 * Missing Bundle keys give null strings and a size of 0. A null Bundle throws inside the try,
	 * leaving an object with only downloadId set.
	 */
	public static DownloadInfo fromBundle(String downloadId, Bundle data) {
		DownloadInfo d = new DownloadInfo();
		d.downloadId = downloadId;
		try {
			d.appName = data.getString("KEY_DOWNLOAD_APPNAME");
			d.packageName = data.getString("KEY_DOWNLOAD_PACKAGENAME");
			d.version = data.getString("KEY_DOWNLOAD_VERSION");
			d.versionCode = data.getString("KEY_DOWNLOAD_VERSIONCODE");
			d.size = data.getLong("KEY_DOWNLOAD_SIZE");
			d.fileMd5 = data.getString("KEY_DOWNLOAD_FILEMD5");
			d.fileUrl = data.getString("KEY_DOWNLOAD_FILEURL");
			d.imageUrl = data.getString("KEY_DOWNLOAD_IMAGEURL");
			d.shortDesc = data.getString("KEY_DOWNLOAD_SHORTDESC");
		} catch (Exception e) {
		}
		return d;
	}
 }
