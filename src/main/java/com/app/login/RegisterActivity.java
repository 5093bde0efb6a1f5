/*
 * Handles registration with a phone number, an SMS code and a password. Tapping the send button
 * asks CaptchaVerifier for a code under the "reg" scene. Only when the verifier reports success
 * does a 120-second countdown start, and the button stays disabled until the countdown ends.
 * Tapping register checks the fields in order and then calls NewsApi.register. On success it saves
 * the user, records the phone in the account history and returns RESULT_OK. The agreement line
 * contains a clickable span that opens the service terms in BrowserActivity.
 */
package com.app.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.base.BrowserActivity;
import com.app.main.account.BasePenetrateActivity;
import com.app.widget.LabelEditText;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import news.AccountHistoryStore;
import news.AlphaNumericKeyListener;
import news.Callback;
import news.CaptchaVerifier;
import news.DialogHolder;
import news.KeyboardUtils;
import news.NewsApi;
import news.PasswordValidationRule;
import news.ToastUtil;
import news.UserInfo;
import news.UserSession;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BasePenetrateActivity {

    /**
     * Fields are non-private so that RegisterActivity_ViewBinding can assign them directly.
     */
    @BindView(R.id.phone_number)
    public LabelEditText mPhoneView;
    @BindView(R.id.password_view)
    public LabelEditText mPasswordView;
    @BindView(R.id.captcha_view)
    public LabelEditText mCaptchaView;
    @BindView(R.id.show_password)
    public ImageButton mShowPassword;
    @BindView(R.id.send_captcha)
    public Button mSendButton;
    @BindView(R.id.register_button)
    public Button mRegisterButton;
    @BindView(R.id.title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.service_protocol)
    public TextView mServiceProtocol;

    /**
     * Created in initViews(), so it is null before then; cancelCountDown() checks for that.
     */
    private CountDownTimer countDownTimer;
    /**
     * Starts as true, so the first updatePasswordVisibility() call shows the password in plain
     * text.
     */
    private boolean passwordVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must come before initViews(), which dereferences every bound field.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mTitleBar.setTitle("注册");
        mTitleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSendButton.setText("获取验证码");
        updatePasswordVisibility();
        EditText phoneEdit = mPhoneView.getEditText();
        // Input limits: the phone field takes digits only, up to 11; the code field takes digits,
        // up to 10; the password field takes letters and digits, up to 32.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        EditText captchaEdit = mCaptchaView.getEditText();
        captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        captchaEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        EditText passwordEdit = mPasswordView.getEditText();
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordEdit.setKeyListener(new AlphaNumericKeyListener());
        // Counts down 120000 ms with one tick per second; the label shows whole seconds by integer
        // division, so 119500 ms remaining displays as "119秒".
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendButton.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                onCountDownFinished();
            }
        };
        // The span bounds come from the same literal that is wrapped below: "服务协议" starts at index
        // 14 and ends at 18, so only the four characters inside the brackets are clickable. The
        // two literals must be kept identical.
        int indexOfStart = "点击注册表示您已阅读并同意《服务协议》".indexOf("服务协议");
        int indexOfEnd = indexOfStart + "服务协议".length();
        SpannableString ss = new SpannableString("点击注册表示您已阅读并同意《服务协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint paint) {
                // Draws the link in link_color with no underline, instead of the default link
                // style.
                paint.setColor(getResources().getColor(R.color.link_color));
                paint.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                BrowserActivity.start(RegisterActivity.this, "https://mini.app.example/user/service.html", "服务协议");
            }
        };
        ss.setSpan(clickableSpan, indexOfStart, indexOfEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it, onClick would
        // never fire.
        mServiceProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mServiceProtocol.setText(ss);
        // Opens the keyboard on the phone field, the first field the user fills in.
        KeyboardUtils.showKeyboard(phoneEdit);
    }

    @Override
    public void onBackPressed() {
        // Leaving with back reports RESULT_CANCELED to the caller before the normal back handling
        // runs.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every exit path, both back and a successful
        // registration.
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView());
        super.finish();
    }

    @OnClick(R.id.show_password)
    public void onClickShowPassword() {
        passwordVisible = !passwordVisible;
        updatePasswordVisibility();
        // After the transformation is swapped, the cursor is put back at the end of the text, so
        // typing continues after the last character.
        int selectionIndex = mPasswordView.getEditText().getText().toString().length();
        mPasswordView.getEditText().setSelection(selectionIndex);
    }

    @OnClick(R.id.register_button)
    public void onClickVerifyButton() {
        register();
    }

    @OnClick(R.id.send_captcha)
    public void onClickSendCaptcha() {
        sendCaptcha();
    }

    private void register() {
        // Declared final because the success callback uses it to record the account.
        final String phoneNumber = mPhoneView.getText().toString();
        String smsCode = mCaptchaView.getText().toString();
        String password = mPasswordView.getText().toString();
        String captcha = mCaptchaView.getText().toString();
        // Checks run in order: phone not empty, SMS code not empty, then the password rule. The
        // first failure shows its message and stops before any network call.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(this, "请输入短信验证码");
            return;
        }
        PasswordValidationRule rule = new PasswordValidationRule();
        if (!rule.validate(password)) {
            Toast.makeText(this, rule.getErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // A progress dialog is shown here and dismissed in both callbacks, so it never stays open
        // after the request ends.
        DialogHolder.getDialog(this);
        NewsApi.getInstance().register(new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The user is saved before the dialog closes and RESULT_OK is set, so the caller
                // sees the new session as soon as the screen finishes.
                UserSession.saveUser(data);
                AccountHistoryStore.recordAccount(RegisterActivity.this, phoneNumber);
                DialogHolder.dismissDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean onError(int code, String message, UserInfo data) {
                DialogHolder.dismissDialog();
                return false;
            }
        }, phoneNumber, smsCode, password, captcha);
    }

    private void sendCaptcha() {
        // The countdown starts only when the verifier reports success; on failure nothing changes
        // and the button stays enabled for another try.
        CaptchaVerifier verifier = new CaptchaVerifier(this, "reg", new CaptchaVerifier.CaptchaListener() {
            @Override
            public void onSuccess() {
                startCountDown();
            }

            @Override
            public void onFailure() {
            }
        });
        verifier.sendCode(mPhoneView.getText().toString());
    }

    protected final void startCountDown() {
        // The gray text color marks the button as inactive while the countdown runs.
        mSendButton.setTextColor(getResources().getColor(R.color.alpha_gray));
        // setEnabled(false) blocks resending during the countdown; the bound listener stays for
        // the resend afterwards.
        mSendButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Cancels the timer and re-enables the button, whose click listener sends the code again.
     */
    protected final void onCountDownFinished() {
        cancelCountDown();
        // When enabled again, the button's label changes to "重新获取", the resend text.
        mSendButton.setText("重新获取");
        mSendButton.setTextColor(getResources().getColor(R.color.black));
        mSendButton.setEnabled(true);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void updatePasswordVisibility() {
        // true uses HideReturnsTransformationMethod, which shows plain text, together with the
        // password_visible icon; false masks the text and shows the password_invisible icon.
        if (passwordVisible) {
            mPasswordView.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mShowPassword.setBackgroundResource(R.drawable.password_visible);
        } else {
            mPasswordView.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
            mShowPassword.setBackgroundResource(R.drawable.password_invisible);
        }
    }
}
