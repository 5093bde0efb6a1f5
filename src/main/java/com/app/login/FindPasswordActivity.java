/*
 * Password reset screen where the user enters a phone number, an SMS captcha and a new password.
 * The send button asks CaptchaVerifier for a code under the "modpwd" scene. Only on success does
 * it disable itself and run a two-minute countdown, after which it re-enables with a new click
 * listener. Commit checks the fields, validates the password, shows a DialogHolder dialog and
 * calls NewsApi.findPassword. On success it sets RESULT_OK and finishes.
 */
package com.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.base.BaseImmersionActivity;
import com.app.widget.LabelEditText;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import news.AlphaNumericKeyListener;
import news.BaseResponse;
import news.Callback;
import news.CaptchaVerifier;
import news.DialogHolder;
import news.KeyboardUtils;
import news.NewsApi;
import news.PasswordValidationRule;
import news.ToastUtil;

public class FindPasswordActivity extends BaseImmersionActivity {

    @BindView(R.id.title_bar)
    public TitleBarLayout mTitleBar;

    @BindView(R.id.phone_number)
    public LabelEditText mPhoneView;
    @BindView(R.id.password_view)
    public LabelEditText mPasswordView;
    @BindView(R.id.captcha_view)
    public LabelEditText mCaptchaView;
    @BindView(R.id.send_captcha)
    public Button mSendButton; // 获取验证码

    // 验证码计时器
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_find_activity);

        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        mTitleBar.setTitle("找回密码");
        mSendButton.setText("获取验证码");
        EditText phoneEditText = mPhoneView.getEditText();
        // The phone field accepts digits only, up to 11 characters.
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        EditText captchaEditText = mCaptchaView.getEditText();
        captchaEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The captcha field accepts digits, up to 10 characters.
        captchaEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        EditText passwordEditText = mPasswordView.getEditText();
        // The password is capped at 32 characters, and typed keys pass through
        // AlphaNumericKeyListener.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordEditText.setKeyListener(new AlphaNumericKeyListener());

        // 创建计时器
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left shows "59秒".
                mSendButton.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                onCountdownFinished();
            }
        };

        KeyboardUtils.hideKeyboard(mPhoneView.getEditText());
    }

    @Override
    public void finish() {
        super.finish();
        // Here the keyboard is hidden after super.finish(), which is the reverse of the login
        // screen's order.
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView());
    }

    @OnClick(R.id.send_captcha)
    public void onClickSendCaptcha() {
        // This bound listener works only until startCountdown sets the listener to null. After
        // that, clicks come from the listener installed in onCountdownFinished.
        requestCaptcha();
    }

    @OnClick(R.id.commit_button)
    public void onClickCommitButton() {
        // Phone and captcha are not trimmed, so text made only of spaces passes the empty checks.
        String phone = mPhoneView.getText().toString();
        String captcha = mCaptchaView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "手机号码不能为空");
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showToast(this, "验证码不能为空");
            return;
        }

        resetPassword(phone, captcha);
    }

    private void resetPassword(String phone, String captcha) {
        // These checks repeat the ones made by the commit handler, with slightly different toast
        // text for the phone.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showToast(this, "验证码不能为空");
            return;
        }

        // The password is trimmed before validation and sending, so leading and trailing spaces
        // are never part of it. A failed rule shows the rule's own message.
        String password = mPasswordView.getText().toString().trim();
        PasswordValidationRule rule = new PasswordValidationRule();
        if (!rule.validate(password)) {
            ToastUtil.showToast(this, rule.getErrorMessage());
            return;
        }

        // Opens the shared DialogHolder dialog, which both callbacks close.
        DialogHolder.getDialog(this);
        NewsApi.getInstance().findPassword(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                DialogHolder.dismissDialog();
                ToastUtil.showToast(FindPasswordActivity.this, response.message);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean onError(int errorCode, String errorMsg, BaseResponse data) {
                DialogHolder.dismissDialog();
                return false;
            }
        }, captcha, password, phone);
    }

    /***
     * 请求验证码
     */
    private void requestCaptcha() {
        // The countdown starts only on success. On failure the button keeps its current state and
        // listener.
        CaptchaVerifier verifier = new CaptchaVerifier(this, "modpwd", new CaptchaVerifier.CaptchaListener() {
            @Override
            public void onSuccess() {
                startCountdown();
            }

            @Override
            public void onFailure() {
            }
        });
        // The phone is sent as typed, with no empty check at this point.
        verifier.sendCode(mPhoneView.getText().toString());
    }

    /**
     * 开启验证码计时器
     */
    protected final void startCountdown() {
        // 设置按钮状态
        mSendButton.setTextColor(getResources().getColor(R.color.alpha_gray));
        // Setting the listener to null removes the ButterKnife click binding for the rest of this
        // screen's life.
        mSendButton.setOnClickListener(null);
        mSendButton.setEnabled(false);

        // 开始计时
        countDownTimer.start();
    }

    /**
     * 验证码计时结束
     */
    protected final void onCountdownFinished() {
        // Cancelling an already finished timer has no further effect, and cancelCountdown guards
        // against a null timer.
        cancelCountdown();

        // 重置按钮状态
        mSendButton.setText("重新获取");
        mSendButton.setTextColor(getResources().getColor(R.color.black));
        mSendButton.setEnabled(true);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns RESULT_OK closes this screen as well, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
