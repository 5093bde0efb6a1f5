/*
 * Activity that the WeChat SDK opens to deliver results. Each incoming intent, at creation or
 * through onNewIntent, fetches the "weixin" handler from SocialAuthManager and lets its IWXAPI
 * dispatch the intent back to onReq or onResp. Those forward the result to the handler's response
 * handler and then finish, so the activity lives only for one callback.
 */
package com.app.login.wxsocialize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.login.wxsocialize.handler.UsercenterWxHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import news.SocialAuthManager;

public class WxCallbackActivity extends Activity implements IWXAPIEventHandler {

    private UsercenterWxHandler usercenterHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        try {
            usercenterHandler = (UsercenterWxHandler) SocialAuthManager.getInstance(getApplicationContext()).getHandler("weixin");
            // Any failure, such as a missing or differently typed handler, is swallowed; the field
            // can then be null, which onReq and onResp check before forwarding.
            usercenterHandler.getApi().handleIntent(intent, this);
        } catch (Exception e) {
            // do nothing.
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        if (usercenterHandler != null) {
            usercenterHandler.getRespHandler().onReq(req);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (usercenterHandler != null) {
            usercenterHandler.getRespHandler().onResp(resp);

        }
        finish();
    }
}
