package com.app.login.wxsocialize.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.login.socialize.handler.SocializeAuthHandler;

import news.AuthException;
import news.AuthListener;
import news.PlatformRegistry;
import news.WeixinPlatform;
import news.WxApi;
import news.WxApiFactory;
import news.WxEventHandler;
import news.WxMessages;
import news.WxReq;
import news.WxResp;

/**
 * WeChat login handler: sends an auth request and turns the response into AuthListener callbacks
 * on platform "weixin".
 */
public class UsercenterWxHandler extends SocializeAuthHandler {
    private AuthListener authCallback;
    private String authScopes = "snsapi_userinfo,snsapi_friend,snsapi_message";

    private Bundle resultBundle = null;

    private WxApi wxApi;

    private WxEventHandler respHandler = new WxEventHandler() {
        @Override
        public void onReq(WxReq request) {
        }

        @Override
        public void onResp(WxResp response) {
            // Only type 1 responses are treated as auth results; others are ignored.
            if (response.getType() == 1) {
                handleAuthResponse((WxMessages.WxAuthResp) response);
            }
        }
    };

    @Override
    public void initialize(Context context, PlatformRegistry.PlatformInfo platform) {
        super.initialize(context, platform);
        // The platform passed in must be a WeejchatPlatform; any other type throws
        // ClassCastException here.
        WeixinPlatform weixin = (WeixinPlatform) platform;
        // The application context is used so the API object does not hold on to an activity.
        wxApi = WxApiFactory.createApi(context.getApplicationContext(), weixin.appId);
        wxApi.registerApp(weixin.appId);
    }

    private boolean isWechatInstalled() {
        return wxApi.isAppInstalled();
    }

    protected void handleAuthResponse(WxMessages.WxAuthResp resp) {
        // errCode 0 is success, -2 is user cancel, anything else is reported as an error with code
        // 30001.
        if (0 == resp.errCode) {
            resultBundle = new Bundle();
            resultBundle.putString("code", resp.code);
            resultBundle.putString("country", resp.country);
            resultBundle.putString("lang", resp.lang);
            resultBundle.putString("state", resp.state);
            resultBundle.putString("url", resp.url);
            // authCallback is set only by authorize, so a response arriving before authorize would
            // throw NullPointerException.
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
            WxMessages.WxAuthReq req = new WxMessages.WxAuthReq();
            req.scope = authScopes;
            // This state value is sent with the request and returned in the response's "state"
            // field.
            req.state = "user_center_auth";
            wxApi.sendReq(req);
        } else {
            // Without WeChat installed no request is sent; the error goes straight to the
            // callback.
            AuthException exception = new AuthException(30000, 35003, "wechat not installed.");
            authCallback.onError(authListener.getPlatformName(), 3, exception);
        }
    }

    public WxApi getApi() {
        return wxApi;
    }

    public WxEventHandler getRespHandler() {
        return respHandler;
    }
}
