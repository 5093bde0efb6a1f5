/*
 * A variant of the SMS-code login screen that pre-fills the mobile number of the most recent
 * history account. It logs in by itself once an 11-digit number and a 6-digit code are both
 * entered. It supplies the layout, status-bar style, field validators and listeners through the
 * hooks of LoginBySmsActivity. A button opens AllLoginActivity with request code 370; if a user
 * session exists when that screen returns, this one finishes with RESULT_OK. The static starters
 * all build the same CLEAR_TOP plus SINGLE_TOP intent.
 */
package com.app.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.OnClick;

import com.danji.game.R;

import java.util.List;

import news.AccountHistoryStore;
import news.AccountRecord;
import news.KeyboardUtil;
import news.StatusBarBuilder;
import news.TextChangeListener;
import news.UserSession;
import news.FieldValidator;
import news.NonEmptyRule;
import news.PhoneNumberRule;

public class LastSmsLoginActivity extends LoginBySmsActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.login_last_sms_activity;
    }

    @Override
    public void applyImmersion() {
        StatusBarBuilder.with(this).statusBarColor(R.color.transparent)
                .darkFont(true)
                .init();
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected FieldValidator setupMobileField() {
        // The validator pulls the mobile text through a callback, so its rules check the value
        // present at validation time, not at setup. The empty check is added before the
        // phone-format rule.
        FieldValidator validator = new FieldValidator("key.mobile", new FieldValidator.ValueProvider() {
            @Override
            public String getText() {
                return LastSmsLoginActivity.this.getMobile();
            }
        });
        EditText editText = mMobileEditText.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at 11 digits; the text listener in initListeners treats exactly 11 characters as
        // a complete mobile number.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        validator.addRule(new NonEmptyRule("请输入手机号码"));
        validator.addRule(new PhoneNumberRule());
        return validator;
    }

    @Override
    protected FieldValidator setupSmsCodeField() {
        EditText editText = mSmsCodeEditText.getEditText();
        // The keyboard opens on the code field after 100 ms only when a stored mobile exists,
        // because initListeners pre-fills the number in that case and the code is the next thing
        // to type.
        if (!TextUtils.isEmpty(getLastAccountMobile())) {
            KeyboardUtil.showKeyboardDelayed(this, editText, 100L);
        }
        return createSmsCodeRule(editText);
    }

    @Override
    protected void initListeners() {
        mSmsCodeEditText.setTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check runs on every change, so a code that is edited back to exactly 6
                // characters triggers onLogin again.
                if (charSequence.toString().length() == 6) {
                    onLogin();
                }
            }
        });
        mMobileEditText.setTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                // For example, typing the 11th digit enables the send-code button, and if the code
                // field already holds 6 characters it also enables the login button and logs in.
                // Any other length disables send-code and leaves the login button as it was.
                if (charSequence.length() == 11) {
                    mSendSmsCodeButton.setEnabled(true);
                    if (mSmsCodeEditText.getText().length() == 6) {
                        mLoginButton.setEnabled(true);
                        onLogin();
                    }
                } else {
                    mSendSmsCodeButton.setEnabled(false);
                }
            }
        });
        // This runs after both listeners are registered, so if setText reports the change to them,
        // an 11-digit stored number enables the send-code button at once.
        String lastMobile = getLastAccountMobile();
        if (!TextUtils.isEmpty(lastMobile)) {
            mMobileEditText.setText(lastMobile);
        }
    }

    /**
     * Treats the last history record as the most recent and uses its account as the mobile number.
     * Returns "" when the history is null or empty.
     */
    private String getLastAccountMobile() {
        List<AccountRecord> accountRecords = AccountHistoryStore.getHistory(this);
        return (accountRecords == null || accountRecords.isEmpty()) ? "" : accountRecords.get
                (accountRecords.size() - 1).getAccount();
    }

    @OnClick(R.id.btn_login_by_all)
    public void onClickAll(){
        // The request code 370 is the one matched in onActivityResult.
        AllLoginActivity.startForResult(this, 370);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 370 is handled. The session state decides the outcome, not resultCode: a logged-in
        // user closes this screen with OK, and otherwise the result is set to CANCELED while the
        // screen stays open.
        switch (requestCode){
            case 370:
                if(UserSession.isLoggedIn()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    setResult(Activity.RESULT_CANCELED);
                }
                break;
        }
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity()), requestCode);
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already in the task has the activities above it
     * cleared and receives the intent, instead of a new instance being created.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LastSmsLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
