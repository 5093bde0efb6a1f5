package news;

/**
 * Server answer to the version check. Field names map to the JSON keys in the annotations.
 */
public class UpgradeInfo extends BaseResponse {
    @ait
    @aiv(a = "version")
    public int versionCode;
    @ait
    @aiv(a = "versionName")
    public String versionName;
    @ait
    @aiv(a = "description")
    public String description;
    @ait
    @aiv(a = "force_description")
    public String forceDescription;
    @ait
    @aiv(a = "percent")
    public int percent;
    @ait
    @aiv(a = "apk")
    public String apkUrl;
    @ait
    @aiv(a = "bulletin")
    public String bulletin;
    @ait
    @aiv(a = "min_version")
    public int minVersion = 0;

    public boolean forceUpdate = false;

    /**
     * Forced when the server flags it or when this build is older than min_version.
     */
    public boolean needsForceUpdate() {
        return forceUpdate || AppConfig2.getVersionCode() < minVersion;
    }
}
