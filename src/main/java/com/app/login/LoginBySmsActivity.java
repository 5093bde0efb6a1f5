/*
 * Handles login with a mobile number and SMS code, on top of SmsCodeActivity, which provides the
 * fields, the validator and the captchaPassed flag. This class supplies the title, the "login"
 * scene code and the login-required flag. onLogin validates the form and sends the mobile and code
 * to NewsApi. On success it stores the user, records the account, posts a login event and returns
 * RESULT_OK to the caller.
 */
package com.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import news.KeyboardUtils;
import news.AccountHistoryStore;
import news.AppEventBus;
import news.Callback;
import news.DialogHolder;
import news.ToastUtil;
import news.Models;
import news.NewsApi;
import news.SmsThrottle;
import news.UserInfo;
import news.UserSession;
import news.ValidationResult;
import news.LastLoginStore;

public class LoginBySmsActivity extends SmsCodeActivity {

    /**
     * Started for a result; the caller receives RESULT_OK only after a successful login.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = createIntent(context);
        context.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LoginBySmsActivity.class);
        return intent;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mTitleView.setText("手机登录");
    }

    @Override
    protected void onLogin() {
        KeyboardUtils.hideSoftInput(this);
        // 防抖动处理
        if (captchaPassed) {
            return;
        }
        // Validation failures show the validator's message and return before captchaPassed is set,
        // so a bad form never blocks a later attempt.
        ValidationResult result = loginValidator.validateAll();
        if (!result.valid) {
            ToastUtil.show(this, result.message);
            return;
        }
        // captchaPassed acts as an in-progress flag: it is set just before the request and cleared
        // in both callbacks, so taps made while the call is pending return early.
        captchaPassed = true;
        DialogHolder.getDialog(this);
        NewsApi.getInstance().loginBySms(new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                captchaPassed = false;
                DialogHolder.dismissDialog();
                // On success the mobile is flagged in SmsThrottle, the user is saved and the
                // number is added to the account history before the event is posted and the screen
                // closes.
                SmsThrottle.setNeedsCaptcha(getMobile(), true);
                UserSession.saveUser(data);
                AccountHistoryStore.recordAccount(LoginBySmsActivity.this, getMobile());
                AppEventBus.getDefault().post(new Models.LoginEvent());
                setResult(RESULT_OK);
                // Records "sms" as the last login method.
                LastLoginStore.setLastLogin("sms");
                finish();
            }

            @Override
            public boolean onError(int code, String message, UserInfo data) {
                captchaPassed = false;
                DialogHolder.dismissDialog();
                return false;
            }
        }, getMobile(), getSmsCode());
    }

    @Override
    protected String getSceneCode() {
        // Scene code passed to the base class for this screen's SMS flow.
        return "login";
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
