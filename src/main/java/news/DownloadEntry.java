package news;

import org.json.JSONObject;

/**
 * One app download as the download service keeps it. status: 1 waiting, 2 started,
 * 3 downloading, 4 paused, 5 canceled, 7 failed, 8 downloaded, 9 install started, 10 installing,
 * 11 install failed, 12 installed.
 */
public class DownloadEntry {
    public DownloadInfo info;
    public volatile int status = 1;
    public int retryCount;
    public String networkType;
    public String apkName;
    public String filePath;
    public long createTime = System.currentTimeMillis();
    public long downloadedSize;
    public long totalSize;
    public int installType;

    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        JsonUtil.put(jobj, "info", info != null ? info.toJson() : null);
        JsonUtil.put(jobj, "status", status);
        JsonUtil.put(jobj, "retry_count", retryCount);
        JsonUtil.put(jobj, "network_type", networkType);
        JsonUtil.put(jobj, "apk_name", apkName);
        JsonUtil.put(jobj, "file_path", filePath);
        JsonUtil.put(jobj, "create_time", createTime);
        JsonUtil.put(jobj, "downloaded_size", downloadedSize);
        JsonUtil.put(jobj, "total_size", totalSize);
        JsonUtil.put(jobj, "install_type", installType);
        return jobj;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static DownloadEntry fromJsonString(String data) {
        try {
            JSONObject jobj = new JSONObject(data);
            DownloadEntry entry = new DownloadEntry();
            entry.info = DownloadInfo.fromJson(jobj.optJSONObject("info"));
            entry.status = jobj.optInt("status", 1);
            entry.retryCount = jobj.optInt("retry_count");
            entry.networkType = jobj.optString("network_type", null);
            entry.apkName = jobj.optString("apk_name", null);
            entry.filePath = jobj.optString("file_path", null);
            entry.createTime = jobj.optLong("create_time");
            entry.downloadedSize = jobj.optLong("downloaded_size");
            entry.totalSize = jobj.optLong("total_size");
            entry.installType = jobj.optInt("install_type");
            return entry;
        } catch (Exception e) {
            return null;
        }
    }
}
