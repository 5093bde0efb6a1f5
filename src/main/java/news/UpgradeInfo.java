/*
 * Holds the version-check response fields, mapped from JSON names by Gson, plus a local
 * forceUpdate flag.
 */
package news;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class UpgradeInfo extends BaseResponse {
    @Expose
    @SerializedName("version")
    public int versionCode;
    @Expose
    @SerializedName("versionName")
    public String versionName;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("force_description")
    public String forceDescription;
    @Expose
    @SerializedName("percent")
    public int percent;
    @Expose
    @SerializedName("apk")
    public String apkUrl;
    @Expose
    @SerializedName("bulletin")
    public String bulletin;
    @Expose
    @SerializedName("min_version")
    public int minVersion = 0;
    @SerializedName("tip_message")
    public String tipMessage;

    public boolean forceUpdate = false;

    public boolean needsForceUpdate() {
        // Forced when forceUpdate is set or the installed code is below min_version; e.g.
        // installed 12 with min_version 15 is forced, while the default 0 never forces a
        // non-negative installed code.
        return forceUpdate || AppConfig2.getVersionCode() < minVersion;
    }
}
