package news;

import android.content.Context;

/**
 * Thin wrapper over the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory that hands
 * out the news.IWXAPI wrapper.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId));
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId, checkSignature));
    }
}
