/*
 * WeChat login handler. initialize builds an IWXAPI for the platform's appId and registers it.
 * authorize stores the listener and sends a SendAuth request, or reports an error when WeChat is
 * not installed. The answer comes back through WxCallbackActivity into respHandler, and
 * handleAuthResponse turns it into a completion with a result Bundle, a cancel status or an
 * AuthException. initialize must run before authorize or getApi, and authCallback is set only by
 * authorize.
 */
package com.app.login.wxsocialize.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.login.socialize.handler.SocializeAuthHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import news.AuthException;
import news.AuthListener;
import news.PlatformRegistry;
import news.WeixinPlatform;

public class UsercenterWxHandler extends SocializeAuthHandler {
    private AuthListener authCallback;
    private String authScopes = "snsapi_userinfo,snsapi_friend,snsapi_message";

    private Bundle resultBundle = null;

    private IWXAPI wxApi;

    private IWXAPIEventHandler respHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq request) {
        }

        @Override
        public void onResp(BaseResp response) {
            // Only responses of type 1 are cast to SendAuth.Resp and handled; every other type is
            // dropped.
            if (response.getType() == 1) {
                handleAuthResponse((SendAuth.Resp) response);
            }
        }
    };

    @Override
    public void initialize(Context context, PlatformRegistry.PlatformInfo platform) {
        super.initialize(context, platform);
        // The cast requires the platform info to be a WeixinPlatform; any other type throws
        // ClassCastException here.
        WeixinPlatform weixin = (WeixinPlatform) platform;
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), weixin.appId);
        wxApi.registerApp(weixin.appId);
    }

    private boolean isWechatInstalled() {
        return wxApi.isWXAppInstalled();
    }

    protected void handleAuthResponse(SendAuth.Resp resp) {
        // errCode 0 delivers the code and the related fields with status 1, and -2 reports status
        // 2. Any other value, e.g. -4, becomes an AuthException with status 3 whose message begins
        // "weixin authorize error (-4):" followed by errStr.
        if (0 == resp.errCode) {
            resultBundle = new Bundle();
            resultBundle.putString("code", resp.code);
            resultBundle.putString("country", resp.country);
            resultBundle.putString("lang", resp.lang);
            resultBundle.putString("state", resp.state);
            resultBundle.putString("url", resp.url);
            authCallback.onComplete("weixin", 1, resultBundle);
        } else if (-2 == resp.errCode) {
            // 取消
            authCallback.onStatus("weixin", 2);
        } else {
            // 授权失败
            CharSequence error = TextUtils.concat("weixin authorize error (", String.valueOf(resp.errCode), "):",
                    resp.errStr);
            AuthException exception = new AuthException(30001, resp.errCode, error.toString());
            authCallback.onError("weixin", 3, exception);
        }
    }

    @Override
    public void authorize(Activity activity, AuthListener callback) {
        authCallback = callback;
        if (isWechatInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = authScopes;
            req.state = "user_center_auth";
            wxApi.sendReq(req);
        } else {
            AuthException exception = new AuthException(30000, 35003, "wechat not installed.");
            // The platform name here comes from the stored platform info, not the literal "weixin"
            // used in handleAuthResponse.
            authCallback.onError(authListener.getPlatformName(), 3, exception);
        }
    }

    public IWXAPI getApi() {
        return wxApi;
    }

    public IWXAPIEventHandler getRespHandler() {
        return respHandler;
    }
}
