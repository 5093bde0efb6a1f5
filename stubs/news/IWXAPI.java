package news;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Thin wrapper over the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPI for callers that
 * use isWXAppSupportAPI(), which the served SDK (6.8.0) no longer has; everything hands on to
 * the SDK object.
 */
public class IWXAPI {
    private final com.tencent.mm.opensdk.openapi.IWXAPI api;

    IWXAPI(com.tencent.mm.opensdk.openapi.IWXAPI api) {
        this.api = api;
    }

    public boolean registerApp(String appId) {
        return api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * True when the installed WeChat supports the API level of this SDK.
     */
    public boolean isWXAppSupportAPI() {
        return api.getWXAppSupportAPI() >= Build.SDK_INT;
    }

    public boolean sendReq(BaseReq req) {
        return api.sendReq(req);
    }
}
