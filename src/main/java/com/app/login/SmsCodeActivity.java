/*
 * Runs the shared flow for signing in with a phone number and a one-time SMS code, and leaves the
 * actual login step, the scene code and whether login is required to subclasses. onCreate binds
 * the views, builds the field validators and registers an SMS receiver. The send button runs
 * sendSmsValidator, checks a resend throttle, calls the server and then starts a countdown that
 * keeps the send button disabled. When the server answers with either of two error codes, the
 * screen switches into captcha mode, shows a captcha image and from then on sends the captcha text
 * and the stored captcha cookie with each request.
 */
package com.app.login;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.feedback.FeedbackActivity;
import com.app.login.sms.SmsCodeReceiver;
import com.app.main.account.BasePenetrateActivity;
import com.app.widget.LabelEditText;
import com.app.widget.gpv.GridPasswordView;
import com.danji.game.R;

import java.util.HashMap;
import java.util.Map;

import news.BaseResponse;
import news.Callback;
import news.CaptchaCallback;
import news.CaptchaImageLoader;
import news.CaptchaRequest;
import news.CaptchaResponse;
import news.DialogHolder;
import news.FieldValidator;
import news.FormValidator;
import news.KeyboardUtils;
import news.NewsApi;
import news.NonEmptyRule;
import news.PhoneNumberRule;
import news.SmsThrottle;
import news.KeyboardUtil;
import news.TextCallback;
import news.TextChangeListener;
import news.ToastUtil;
import news.UserSession;
import news.ValidationResult;

/**
 * 使用短信验证码登录
 */
public abstract class SmsCodeActivity extends BasePenetrateActivity implements GridPasswordView.OnPasswordChangedListener, TextCallback {

    /**
     * Set once the server has demanded a captcha and never cleared here, so every later send keeps
     * validating and submitting the captcha field.
     */
    protected boolean captchaRequired;
    protected boolean captchaPassed;

    protected CountDownTimer countDownTimer;
    private SmsCodeReceiver smsCodeReceiver;

    //标题
    @BindView(R.id.title_view)
    public TextView mTitleView;
    @BindView(R.id.close_button)
    public ImageView mCloseButton;
    @BindView(R.id.mobile_edit_text)
    public LabelEditText mMobileEditText;
    @BindView(R.id.sms_code_edit_text)
    public LabelEditText mSmsCodeEditText;
    @BindView(R.id.send_sms_code)
    public TextView mSendSmsCodeButton;
    @BindView(R.id.login_button)
    public Button mLoginButton;
    @BindView(R.id.captcha_view)
    public View mCaptchaView;
    @BindView(R.id.captcha_edit_text)
    public LabelEditText mCaptchaEditText;
    @BindView(R.id.captcha_image)
    public ImageView mCaptchaImage;

    /**
     * Cookies returned with the last captcha image; the cryptCode entry goes out with each send
     * request, and the map is emptied whenever a new image is requested.
     */
    private final Map<String, String> captchaParams = new HashMap<String, String>();

    protected FormValidator loginValidator = new FormValidator();
    protected FormValidator sendSmsValidator = new FormValidator();
    /**
     * Chooses the send button's label once the countdown ends.
     */
    protected boolean codeSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When login is not required and no user is signed in, the screen closes before any view
        // is set up, which also leaves the receiver unregistered.
        if (!isLoginRequired() && !UserSession.isLoggedIn()) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        // Binding must follow setContentView and come before the setup methods below, because they
        // read the bound edit texts.
        ButterKnife.bind(this);

        FieldValidator mobileField = setupMobileField();
        FieldValidator smsCodeField = setupSmsCodeField();
        FieldValidator captchaField = createCaptchaRule();

        // The same mobile field object goes into both validators, so the phone number is checked
        // by the same rules whether a code is being sent or the user is logging in.
        loginValidator.clearFields();
        loginValidator.addField(mobileField);
        loginValidator.addField(smsCodeField);

        sendSmsValidator.clearFields();
        sendSmsValidator.addField(mobileField);
        // On every send click the entry keyed key.captcha is removed and is re-added only in
        // captcha mode, so this first entry matters only until that click.
        sendSmsValidator.addField(captchaField);

        initListeners();
        // A received SMS holding one six-digit code fills the code field through onText.
        smsCodeReceiver = new SmsCodeReceiver(this);
        registerReceiver(smsCodeReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    protected int getLayoutId() {
        return R.layout.login_by_sms_activity;
    }

    protected abstract void onLogin();

    protected abstract String getSceneCode();
    protected abstract boolean isLoginRequired();

    protected void initListeners() {
        // Login becomes enabled only for a six-character code together with an eleven-character
        // number; for example, a five-digit code disables it whatever the number holds.
        mSmsCodeEditText.setTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if(sequence.length() == 6 && mMobileEditText.getText().toString().length() == 11) {
                    mLoginButton.setEnabled(true);
                } else {
                    mLoginButton.setEnabled(false);
                }
            }
        });
        mMobileEditText.setTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Reaching eleven digits enables sending and, if a six-digit code is already
                // typed, login as well; a shorter number disables only the send button.
                if(sequence.length() == 11) {
                    mSendSmsCodeButton.setEnabled(true);
                    if(mSmsCodeEditText.getText().length() == 6) {
                        mLoginButton.setEnabled(true);
                    }
                } else {
                    mSendSmsCodeButton.setEnabled(false);
                }
            }
        });
        findView(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.startFeedback(SmsCodeActivity.this);
            }
        });

        View helper = findView(R.id.helper);
        helper.setVisibility(View.VISIBLE);
        helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    protected FieldValidator setupMobileField() {
        EditText editText = mMobileEditText.getEditText();
        KeyboardUtil.show(this, editText, 100);
        return createMobileRule(editText);
    }

    protected FieldValidator createMobileRule(EditText editText) {
        FieldValidator field = new FieldValidator("key.mobile", new FieldValidator.ValueProvider() {
            @Override
            public String getText() {
                return SmsCodeActivity.this.getMobile();
            }
        });
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at eleven characters, the same length the text listeners
        // test for.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        field.addRule(new NonEmptyRule("请输入手机号码"));
        field.addRule(new PhoneNumberRule());
        return field;
    }

    protected String getMobile() {
        return mMobileEditText.getText().toString();
    }

    protected FieldValidator setupSmsCodeField() {
        EditText editText = mSmsCodeEditText.getEditText();
        return createSmsCodeRule(editText);
    }

    protected FieldValidator createSmsCodeRule(EditText editText) {
        FieldValidator field = new FieldValidator("key.sms.code", new FieldValidator.ValueProvider() {
            @Override
            public String getText() {
                return SmsCodeActivity.this.getSmsCode();
            }
        });
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        field.addRule(new NonEmptyRule("请输入短信验证码"));
        return field;
    }

    protected String getSmsCode() {
        return mSmsCodeEditText.getText().toString();
    }

    protected FieldValidator createCaptchaRule() {
        FieldValidator field = new FieldValidator("key.captcha", new FieldValidator.ValueProvider() {
            @Override
            public String getText() {
                return getCaptcha();
            }
        });
        EditText editText = mCaptchaEditText.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        field.addRule(new NonEmptyRule("请输入图形验证码"));
        return field;
    }

    private String getCaptcha() {
        // Outside captcha mode the value sent to the server is empty text, so a hidden captcha
        // input is never submitted.
        return captchaRequired ? mCaptchaEditText.getText().toString() : "";
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps its callbacks from updating the send button after the screen is
        // gone.
        cancelCountDown();
        // The receiver is null when onCreate returned early, so only a receiver that was
        // registered gets unregistered.
        if (smsCodeReceiver != null) {
            unregisterReceiver(smsCodeReceiver);
        }
    }

    @Override
    public void onText(String smsCode) {
        mSmsCodeEditText.getEditText().setText(smsCode);
    }

    @Override
    public void onTextChanged(String smsCode) {
        // Enables login on a six-character code alone, without looking at the phone number.
        boolean enabled = !TextUtils.isEmpty(smsCode) && smsCode.length() == 6;
        mLoginButton.setEnabled(enabled);
    }

    @Override
    public void onInputFinish(String password) {
    }

    @OnClick({R.id.send_sms_code})
    public void onClickSendSmsCode() {
        // Rebuilding the captcha entry here means the captcha text is validated only while captcha
        // mode is on.
        sendSmsValidator.removeField("key.captcha");
        if (captchaRequired) sendSmsValidator.addField(createCaptchaRule());

        ValidationResult result = sendSmsValidator.validateAll();
        if (!result.valid) {
            ToastUtil.show(this, result.message);
            return;
        }

        // If the throttle refuses another send for this number, no request is made, but the sent
        // notice and countdown still run, so the button shows the remaining wait.
        if (!SmsThrottle.canResend(getMobile())) {
            onSmsSent();
            return;
        }

        String cookie = captchaParams.get("cryptCode");
        // Both callbacks dismiss this progress dialog before doing anything else.
        DialogHolder.getDialog(this);
        NewsApi.getInstance().sendSmsCode(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                DialogHolder.dismissDialog();
                onSmsSent();
            }

            @Override
            public boolean onError(int code, String message, BaseResponse response) {
                DialogHolder.dismissDialog();

                switch (code) {
                    // 这两种错误需要先输入图形验证码
                    case 2012:
                    case 2013:
                        // Entering captcha mode clears any old captcha text and loads a fresh
                        // image; the user must type the captcha and tap send again.
                        captchaRequired = true;
                        mCaptchaView.setVisibility(View.VISIBLE);
                        mCaptchaEditText.setText("");
                        loadCaptcha();
                        break;
                }
                // Every error re-enables the send button, since no countdown was started.
                resetSendButton();
                // Only 2013 yields true; 2012 and all other codes yield false.
                return code == 2013;
            }
        }, getMobile(), getSceneCode(), getCaptcha(), cookie);
    }

    public void updateCountDown(long remainTimeMs) {
        if (remainTimeMs > 0) {
            // Seconds come from integer division, so 59,400 ms shows as 59s; at zero or below, the
            // button is re-enabled with its send or resend label.
            String seconds = formatSeconds(remainTimeMs);
            mSendSmsCodeButton.setEnabled(false);
            mSendSmsCodeButton.setText(seconds + "s");
        } else {
            updateSendButton();
        }
    }

    private void onSmsSent() {
        // Setting codeSent before the countdown starts makes the label read as a resend once the
        // wait is over.
        codeSent = true;
        ToastUtil.show(this, "验证码已发送");
        startCountDown();
    }

    private void resetSendButton() {
        updateSendButton();
    }

    private void updateSendButton() {
        mSendSmsCodeButton.setEnabled(true);
        mSendSmsCodeButton.setText(codeSent ? "重新获取" : "获取验证码");
    }

    private String formatSeconds(long ms) {
        return "" + (ms / 1000);
    }

    private void startCountDown() {
        // Any running timer is cancelled first, so two timers never write to the button at once.
        cancelCountDown();
        // The wait comes from the throttle for the current number; for example, 60,000 ms counts
        // down in one-second ticks, and then onFinish passes 0 to restore the button.
        final long waitMs = SmsThrottle.getRemainingWaitMs(getMobile());
        countDownTimer = new CountDownTimer(waitMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateCountDown(0);
            }
        };
        // With a zero wait, this call already re-enables the button.
        updateCountDown(waitMs);
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before finishing so it does not stay on screen over the next
        // window.
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView());
        super.finish();
    }

    @OnClick({R.id.close_button})
    public void onClickCloseButton() {
        onBackPressed();
    }

    @OnClick({R.id.captcha_image})
    public void onClickCaptchaImage() {
        loadCaptcha();
    }

    @OnClick({R.id.login_button})
    public void onClickLoginButton() {
        onLogin();
    }

    public void loadCaptcha() {
        // Old cookies are dropped before the request, so a send made while the image loads does
        // not pair a new captcha with a stale cookie.
        captchaParams.clear();
        mCaptchaImage.setImageResource(R.drawable.captcha_loading);
        new CaptchaRequest(new CaptchaCallback() {
            @Override
            public void onResult(CaptchaResponse response) {
                // Cookies are merged only when the response carries some, and the image is set
                // either way.
                if (response.cookies != null && response.cookies.size() > 0) {
                    captchaParams.putAll(response.cookies);
                }
                CaptchaImageLoader.setCaptchaImage(mCaptchaImage, response);
            }

            @Override
            public void onError(int resId) {
                // On failure the map stays empty and a placeholder is shown; tapping the image
                // retries.
                mCaptchaImage.setImageResource(R.drawable.captcha_default);
            }
        }).fetchCaptcha(getSceneCode());
    }
}
