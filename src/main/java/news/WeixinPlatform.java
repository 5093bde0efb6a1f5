/*
 * Platform info that carries an app id and reports a fixed platform name through the PlatformInfo
 * interface.
 */
package news;

/** 3rd platform info for Weixin */
public class WeixinPlatform implements PlatformRegistry.PlatformInfo {

    private String platform_name = "weixin";

    @Override
    public String getPlatformName() { return platform_name; }

    public WeixinPlatform(String appId) {
        this.appId = appId;
    }

    public String appId;
}
