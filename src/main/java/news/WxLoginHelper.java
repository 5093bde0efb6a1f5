/*
 * Completes a WeChat login for an activity. loginListener receives the auth result; on completion
 * for op "weixin" it passes the returned code to requestWxLogin, which shows a progress dialog and
 * calls loginByOauth. On success the user is saved and "weixin" becomes the last login method. The
 * activity then either goes to mobile binding with request code 362, when needMobile is 1, or
 * finishes with RESULT_OK.
 */
package news;

import android.app.Activity;
import android.os.Bundle;

import com.app.main.account.BindMobileActivity;

public class WxLoginHelper {

    private Activity activity;

    public WxLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public AuthListener loginListener = new AuthListener() {

        @Override
        public void onComplete(final String op, int status, Bundle data) {
            // A completion for any other op, or one with null data, is ignored.
            if (data != null && op.equals("weixin")) {
                String code = data.getString("code");
                requestWxLogin(code, "wx");
            }
        }

        @Override
        public void onError(String op, int status, AuthException err) {
            // Only error code 35003 on op "weixin" gets the install-the-client toast; every other
            // error shows its own message.
            if (op.equals("weixin") && err.getErrorCode() == 35003) {
                ToastUtil.show(activity, "请先安装微信客户端");
            } else {
                ToastUtil.show(activity, err.getMessage());
            }
        }

        @Override
        public void onStatus(String op, int status) {
            // Every status, whatever its op or value, shows the cancel-login toast.
            ToastUtil.show(activity, "取消登录");
        }
    };

    private void requestWxLogin(String code, String type) {
        DialogHolder.getDialog(activity);
        // Tag built from the channel and the auth code, and passed along with them to
        // loginByOauth.
        final String bp_tag = "app_mini_" + ChannelUtils.getChannel() + "_" + code;
        NewsApi.getInstance().loginByOauth(new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                DialogHolder.dismissDialog();
                UserSession.saveUser(userInfo);
                LastLoginStore.setLastLogin("weixin");
                if (userInfo.needMobile == 1) {
                    BindMobileActivity.start(activity, true, 362);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public boolean onFailure(int code, String msg, UserInfo result) {
                DialogHolder.dismissDialog();
                return false;
            }
        }, type, code, bp_tag);
    }

}
