/*
 * Handles WeChat SDK responses: for response type 2 it maps the error code to a string resource,
 * logs the raw code, shows it as a toast and closes the activity. Every other type is passed
 * unchanged to the parent class's onResp.
 */
package com.app.wxapi;

import android.util.Log;

import com.app.login.wxsocialize.activity.WxCallbackActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.danji.game.R;

import news.ToastUtil;

public class WXEntryActivity extends WxCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case 2:

                // Codes other than 0, -2 and -4 keep this default, so a code of -3, for example,
                // shows the errcode_unknown text.
                int stringId = R.string.errcode_unknown;
                switch (resp.errCode) {
                    case 0:
                        stringId = R.string.errcode_success;
                        break;
                    case -2:
                        stringId = R.string.errcode_cancel;
                        break;
                    case -4:
                        stringId = R.string.errcode_deny;
                        break;
                    default:
                        break;
                }

                Log.d(WXEntryActivity.class.toString(), "resp errorCode is " + resp.errCode);

                ToastUtil.show(this, stringId);
                finish();
                break;
            default:
                super.onResp(resp);
                break;
        }
    }


}
