/*
 * Phone binding screen built on the SMS code screen: the bind request sends the entered mobile
 * number and SMS code. The from extra chooses between a skip button, which just finishes, and the
 * inherited close button. On success the number is flagged in SmsThrottle, saved to account
 * history and set on the cached user, and RESULT_OK is returned. captchaPassed blocks a second
 * submit while a request is pending.
 */
package com.app.main.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.login.SmsCodeActivity;
import com.danji.game.R;

import news.AccountHistoryStore;
import news.BaseResponse;
import news.Callback;
import news.DialogHolder;
import news.KeyboardUtil;
import news.NewsApi;
import news.SmsThrottle;
import news.ToastUtil;
import news.UserInfo;
import news.UserSession;
import news.ValidationResult;

public class BindMobileActivity extends SmsCodeActivity {

    public static void start(Activity activity, boolean from, int requestCode) {
        Intent intent = createIntent(activity);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Context context) {
        return new Intent(context, BindMobileActivity.class);
    }

    @BindView(R.id.jump_button)
    public TextView mJumpButton;

    @Override
    protected int getLayoutId() {
        return R.layout.bind_mobile_activity;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // from true shows the skip button and hides close; false does the reverse.
        if (getIntent().getBooleanExtra("from", false)){
            mJumpButton.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.GONE);
        }else {
            mJumpButton.setVisibility(View.GONE);
            mCloseButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.jump_button)
    public void onClickJump() {
        finish();
    }

    @Override
    protected String getSceneCode() {
        return "bind";
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onLogin() {
        KeyboardUtil.hide(this);
        // captchaPassed is set before the request and cleared in both callbacks, so taps while a
        // request is pending are ignored.
        if (captchaPassed) {
            return;
        }
        ValidationResult result = loginValidator.validateAll();
        // An invalid form only shows the validator's message; nothing is sent and captchaPassed
        // stays false.
        if (!result.valid) {
            ToastUtil.show(this, result.message);
        } else {
            captchaPassed = true;
            DialogHolder.getDialog(this);
            getCaptcha();
        }
    }

    private void getCaptcha() {
        NewsApi.getInstance().bindMobile(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {

                captchaPassed = false;
                DialogHolder.dismissDialog();
                SmsThrottle.setNeedsCaptcha(getMobile(), true);
                AccountHistoryStore.recordAccount(BindMobileActivity.this, getMobile());
                setResult(RESULT_OK);
                UserInfo user = UserSession.getUser();
                user.mobile = getMobile();
                UserSession.setUser(user);
                finish();
            }

            @Override
            public boolean onError(int code, String message, BaseResponse baseResponse) {
                captchaPassed = false;
                DialogHolder.dismissDialog();
                switch (code) {
                    case 3006:
                        // Error 3006 clears the entered SMS code; other codes leave the form
                        // unchanged.
                        mSmsCodeEditText.getEditText().setText("");
                        break;
                }
                return false;
            }
        }, getMobile(), getSmsCode());
    }
}
