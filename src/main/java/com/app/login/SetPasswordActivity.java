/*
 * Sets a login password for the user currently held in UserSession. Two FormValidators share one
 * password field validator: one checks the password alone, and the other also requires an SMS
 * code. Which one runs depends on smsCodeMode. The screen starts in password-only mode and
 * switches to SMS mode when the server answers with error code 3006. The count-down button
 * requests a code under the "modpwd" scene and counts 120 seconds once the request succeeds. On
 * success, the stored user is updated with resetNoPass() and the screen closes.
 */
package com.app.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.base.BaseImmersionActivity;
import com.app.widget.CountDownButton;
import com.app.widget.LabelEditText;
import com.app.widget.LabelPasswordView;
import com.app.widget.LabelTextView;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import news.AlphaNumericKeyListener;
import news.BaseResponse;
import news.Callback;
import news.CaptchaVerifier;
import news.DialogHolder;
import news.FieldValidator;
import news.FormValidator;
import news.KeyboardUtil;
import news.NewsApi;
import news.NonEmptyRule;
import news.PasswordValidationRule;
import news.PhoneFormatter;
import news.ToastUtil;
import news.UserInfo;
import news.UserSession;
import news.ValidationResult;

/**
 * 设置密码界面
 *
 */
public class SetPasswordActivity extends BaseImmersionActivity {

    @BindView(R.id.title_bar)
    protected TitleBarLayout mTitleBar;
    @BindView(R.id.phone_number)
    protected LabelTextView mPhoneNumber;
    @BindView(R.id.password)
    protected LabelPasswordView mPassword;
    @BindView(R.id.divider_line)
    protected View mDividerLine;
    @BindView(R.id.sms_code)
    protected LabelEditText mSmsCode;
    @BindView(R.id.count_down_button)
    protected CountDownButton mCountDownButton;
    @BindView(R.id.confirm_button)
    protected Button mConfirmButton;

    /**
     * Decides which rule set the confirm button runs and whether getSmsCode() returns text. Change
     * it only through setSmsCodeMode(), which also shows or hides the SMS views.
     */
    private boolean smsCodeMode = false;
    /**
     * Both validators receive the same password FieldValidator instance, so its rules apply in
     * either mode.
     */
    private final FormValidator passwordRules = new FormValidator();
    private final FormValidator smsRules = new FormValidator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = UserSession.getUser();
        // With no stored user the method returns before the layout is set or the fields are bound,
        // so no handler here can run.
        if (userInfo == null) {
            return;
        }
        setContentView(R.layout.password_set_activity);
        ButterKnife.bind(this);
        mTitleBar.setTitle("设置登录密码");
        mPassword.showSwitchButton();
        mPassword.getSwitchButton().setChecked(true);
        // Opens the keyboard on the password field after a 100 ms delay.
        KeyboardUtil.show(this, mPassword.getEditText(), 100L);
        mPhoneNumber.setText(PhoneFormatter.format(userInfo.mobile));
        setSmsCodeMode(false);
        // Building the rules also sets up key listeners and length limits on the fields, so this
        // must run after ButterKnife.bind().
        FieldValidator smsCodeValidator = buildSmsRules();
        FieldValidator passwordValidator = buildPasswordRules();
        // Clearing first ensures that each FormValidator holds only the fields added here.
        passwordRules.clearFields();
        passwordRules.addField(passwordValidator);
        smsRules.clearFields();
        smsRules.addField(smsCodeValidator);
        smsRules.addField(passwordValidator);
    }

    private FieldValidator buildPasswordRules() {
        EditText editText = mPassword.getEditText();
        setupPasswordInput(editText);
        // The provider reads the field's text when validation runs, not when the validator is
        // built, so it always checks the current input.
        FieldValidator validator = new FieldValidator("key.new.password", new FieldValidator.ValueProvider() {
            @Override
            public String getText() {
                return getPassword();
            }
        });
        // The empty check comes first, so an empty field gets its own message instead of the
        // general password-rule error.
        validator.addRule(new NonEmptyRule("新登录密码不能为空"));
        validator.addRule(new PasswordValidationRule());
        return validator;
    }

    private void setupPasswordInput(EditText editText) {
        editText.setKeyListener(new AlphaNumericKeyListener());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
    }

    private String getPassword() {
        return mPassword.getText().toString();
    }

    private FieldValidator buildSmsRules() {
        EditText editText = mSmsCode.getEditText();
        // The SMS code field takes digits only, up to 6 characters.
        editText.setKeyListener(new DigitsKeyListener());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        FieldValidator validator = new FieldValidator("key.sms.code", new FieldValidator.ValueProvider() {
            @Override
            public String getText() {
                return getSmsCode();
            }
        });
        validator.addRule(new NonEmptyRule("请输入短信验证码"));
        return validator;
    }

    @OnClick(R.id.confirm_button)
    public void onClickConfirmButton() {
        ValidationResult result;
        // In SMS mode both the code and the password are checked; otherwise only the password is.
        if (smsCodeMode) {
            result = smsRules.validateAll();
        } else {
            result = passwordRules.validateAll();
        }
        if (!result.valid) {
            ToastUtil.show(this, result.message);
            return;
        }
        DialogHolder.getDialog(this);
        NewsApi.getInstance().setPassword(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                DialogHolder.dismissDialog();
                ToastUtil.show(SetPasswordActivity.this, "设置成功");
                // The user is read again from the session, because it could have changed during
                // the request; the cleared flag is written back with setUser().
                UserInfo userInfo = UserSession.getUser();
                if (userInfo != null) {
                    userInfo.resetNoPass();
                    UserSession.setUser(userInfo);
                }
                finish();
            }

            @Override
            public boolean onError(int code, String message, BaseResponse response) {
                DialogHolder.dismissDialog();
                // For code 3006 in password-only mode, the screen switches to SMS mode, shows its
                // own prompt and returns true. If it is already in SMS mode, it stays there and
                // returns false, the same as for every other code.
                if (code == 3006) {
                    if (!smsCodeMode) {
                        setSmsCodeMode(true);
                        ToastUtil.show(SetPasswordActivity.this, "请输入短信验证码");
                        return true;
                    }
                    setSmsCodeMode(true);
                }
                return false;
            }
        }, getPassword(), getSmsCode());
    }

    @OnClick(R.id.count_down_button)
    protected void onClickCountDownButton() {
        UserInfo userInfo = UserSession.getUser();
        if (userInfo == null) {
            return;
        }
        // The countdown starts only when the verifier reports success; on failure the button keeps
        // its current state.
        CaptchaVerifier verifier = new CaptchaVerifier(this, "modpwd", new CaptchaVerifier.CaptchaListener() {
            @Override
            public void onSuccess() {
                mCountDownButton.startCountDown(120);
            }

            @Override
            public void onFailure() {
            }
        });
        verifier.requestCode();
    }

    private void setSmsCodeMode(boolean enabled) {
        smsCodeMode = enabled;
        // The divider, the code field and the count-down button are shown or hidden together.
        mDividerLine.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mSmsCode.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mCountDownButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private String getSmsCode() {
        // Outside SMS mode this returns an empty string, so leftover text in the hidden field is
        // never validated or sent.
        return smsCodeMode ? mSmsCode.getText().toString() : "";
    }
}
