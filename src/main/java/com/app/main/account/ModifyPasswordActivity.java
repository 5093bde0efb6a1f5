/*
 * Password change form. Both fields accept only what AlphaNumericKeyListener allows, up to 32
 * characters, and a FormValidator checks them on confirm: the old password must be non-empty, and
 * the new one must be non-empty and pass PasswordValidationRule. An invalid form shows the
 * result's message as a toast. A valid one sends the old and new passwords with a progress dialog,
 * and the screen closes on success.
 */
package com.app.main.account;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.base.BaseImmersionActivity;
import com.app.widget.LabelPasswordView;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import news.AlphaNumericKeyListener;
import news.BaseResponse;
import news.Callback;
import news.DialogHolder;
import news.FieldValidator;
import news.FormValidator;
import news.KeyboardUtil;
import news.NewsApi;
import news.NonEmptyRule;
import news.PasswordValidationRule;
import news.ToastUtil;
import news.ValidationResult;

public class ModifyPasswordActivity extends BaseImmersionActivity {

    @BindView(R.id.title_bar)
    protected TitleBarLayout mTitleBar;
    @BindView(R.id.old_password)
    protected LabelPasswordView mOldPassword;
    @BindView(R.id.new_password)
    protected LabelPasswordView mNewPassword;
    @BindView(R.id.confirm_button)
    protected Button mConfirmButton;

    private final FormValidator passwordValidator = new FormValidator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_modify_activity);
        ButterKnife.bind(this);
        mTitleBar.setTitle("修改登录密码");
        // The old field starts with its switch unchecked and the new one checked; the keyboard
        // opens on the old field after 100 ms.
        mOldPassword.showSwitchButton();
        mOldPassword.getSwitchButton().setChecked(false);
        KeyboardUtil.show(this, mOldPassword.getEditText(), 100L);

        mNewPassword.showSwitchButton();
        mNewPassword.getSwitchButton().setChecked(true);

        // Clearing first means the validator holds only the two fields added here.
        passwordValidator.clearFields();
        passwordValidator.addField(buildOldPasswordRule());
        passwordValidator.addField(buildNewPasswordRule());

    }

    private FieldValidator buildOldPasswordRule() {
        configureInput(mOldPassword.getEditText());

        // The provider reads the field's current text each time validation runs, not once when the
        // rule is built.
        FieldValidator phoneField = new FieldValidator("key.old.password",
                new FieldValidator.ValueProvider() {
                    @Override
                    public String getText() {
                        return getOldPassword();
                    }
                });
        phoneField.addRule(new NonEmptyRule("原登录密码不能为空"));
        return phoneField;
    }

    private String getOldPassword() {
        return mOldPassword.getText().toString();
    }

    private FieldValidator buildNewPasswordRule() {
        configureInput(mNewPassword.getEditText());

        FieldValidator phoneField = new FieldValidator("key.new.password",
                new FieldValidator.ValueProvider() {
                    @Override
                    public String getText() {
                        return getNewPassword();
                    }
                });
        phoneField.addRule(new NonEmptyRule("新登录密码不能为空"));
        phoneField.addRule(new PasswordValidationRule());
        return phoneField;
    }

    private String getNewPassword() {
        return mNewPassword.getText().toString();
    }


    private void configureInput(EditText editText) {
        editText.setKeyListener(new AlphaNumericKeyListener());
        // setFilters replaces any existing filters with a single 32-character length cap.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });
    }

    @OnClick(R.id.confirm_button)
    public void onClickConfirmButton() {
        // Validation reads both fields fresh at click time through their providers.
        ValidationResult result = passwordValidator.validateAll();
        if (!result.valid) {
            ToastUtil.show(this, result.message);
        } else {
            Context ctx = this;
            DialogHolder.getDialog(ctx);
            NewsApi.getInstance().modifyPassword(new Callback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result) {
                    DialogHolder.dismissDialog();
                    ToastUtil.show(ModifyPasswordActivity.this, "修改成功");
                    finish();
                }

                @Override
                public boolean onError(int code, String message, BaseResponse baseResponse) {
                    DialogHolder.dismissDialog();
                    // On failure the dialog closes and the form stays open with its input kept.
                    return false;
                }
            }, getOldPassword(), getNewPassword());
        }
    }
}
