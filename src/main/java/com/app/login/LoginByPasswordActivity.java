/*
 * A phone-number and password login screen. It pre-fills the last history account, toggles
 * password masking, shows delete buttons for non-empty fields, moves keyboard focus, and shows an
 * image captcha once the server asks for one. login validates the input and sends the account,
 * password, typed captcha and two captcha cookie values to loginByMobile. On success it saves the
 * user, records the account in history and finishes with RESULT_OK. refreshCaptcha writes
 * captchaParams and login reads it, while loggingIn keeps a second request from starting while one
 * is in flight.
 */
package com.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.main.account.BasePenetrateActivity;
import com.app.widget.AccountEditText;
import com.app.widget.QAccountEditText;
import com.danji.game.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.AccountHistoryStore;
import news.AccountRecord;
import news.CaptchaCallback;
import news.CaptchaImageLoader;
import news.CaptchaRequest;
import news.CaptchaResponse;
import news.Callback;
import news.DialogHolder;
import news.KeyboardUtils;
import news.NewsApi;
import news.ScrollUtils;
import news.ToastUtil;
import news.UserInfo;
import news.UserSession;

import online.prilevel.widget.ResizeLinearLayout;

/**
 * 登录-手机号密码登录
 */
public class LoginByPasswordActivity extends BasePenetrateActivity {

    @BindView(R.id.resize_view)
    public ResizeLinearLayout mResizeView;
    @BindView(R.id.scroll_view)
    public ScrollView mScrollView;
    @BindView(R.id.login_account_history)
    public ImageView mAccountHistory;
    @BindView(R.id.login_account)
    public AccountEditText mLoginAccount;
    @BindView(R.id.login_password)
    public EditText mLoginPassword;
    @BindView(R.id.login_show_password)
    public ImageButton mShowPassword;
    @BindView(R.id.login_captcha_layout)
    public RelativeLayout mCaptchaLayout;
    @BindView(R.id.login_captcha_text)
    public EditText mCaptchaText;
    @BindView(R.id.login_captcha_image)
    public ImageView mCaptchaImage;

    @BindView(R.id.login_delete_password)
    public ImageButton mDeletePassword;
    @BindView(R.id.login_delete_captcha)
    public ImageButton mDeleteCaptcha;
    /**
     * Set to true just before the request and cleared in both callbacks. While it is true, login
     * returns after hiding the keyboard.
     */
    private boolean loggingIn;
    /**
     * Starts false, so the password is masked until the show button is pressed.
     */
    private boolean passwordVisible = false;

    /**
     * Holds the cookies from the last captcha response. login reads cryptCode and capStyle from
     * it; both are null before any captcha has been fetched.
     */
    private final Map<String, String> captchaParams = new HashMap<>();

    /**
     * Enter moves focus to the password field, opens the keyboard and puts the caret at the end;
     * other keys are not consumed. The check ignores the key action, so both the down and the up
     * event of Enter match.
     */
    private final View.OnKeyListener accountKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        KeyboardUtils.requestFocus(mLoginPassword);
                        KeyboardUtils.showKeyboard(LoginByPasswordActivity.this, mLoginPassword);
                        mLoginPassword.setSelection(mLoginPassword.getText().toString().length());
                        handled = true;
                    }
                    return handled;
                }
    };

    /**
     * Attached to both the password and captcha fields, so Enter in either one submits the login.
     */
    private final View.OnKeyListener passwordKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        KeyboardUtils.hideKeyboard(LoginByPasswordActivity.this, mLoginPassword);
                        mLoginPassword.setSelection(mLoginPassword.getText().toString().length());
                        login();
                        handled = true;
                    }
                    return handled;
                }
    };


    /**
     * Picking a history account clears the password, since the typed one belonged to the previous
     * account, and moves focus there.
     */
    private final QAccountEditText.SelectedCallback accountSelectedCallback = new QAccountEditText.SelectedCallback() {
                @Override
                public void onSelected() {
                    mLoginPassword.setText("");
                    KeyboardUtils.requestFocus(mLoginPassword);
                }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_by_password_activity);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        final List<AccountRecord> accounts = AccountHistoryStore.getHistory(this);
        // The history icon is shown only when at least one account is stored.
        if (accounts != null && accounts.size() > 0) {
            mAccountHistory.setVisibility(View.VISIBLE);
        } else {
            mAccountHistory.setVisibility(View.GONE);
        }

        KeyboardUtils.requestFocus(mLoginAccount);
        mLoginAccount.setLoginStatBoolean(true);
        mLoginPassword.setOnKeyListener(passwordKeyListener);
        mCaptchaText.setOnKeyListener(passwordKeyListener);

        final View accountLayout = findViewById(R.id.accounts_login_account_layout);
        accountLayout.setOnKeyListener(accountKeyListener);
        accountLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.requestFocus(mLoginAccount.getTextView());
                KeyboardUtils.showKeyboard(LoginByPasswordActivity.this, mLoginAccount.getTextView());
                return false;
            }
        });
        // Runs before each draw until the layout has a non-zero measured width. Then it sizes the
        // dropdown to the account field plus the history icon, for example 280 + 40 = 320 px, and
        // removes itself. Returning true lets the draw go ahead.
        accountLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (accountLayout.getMeasuredWidth() != 0) {
                            int dimension = mLoginAccount.getMeasuredWidth() +
                                    mAccountHistory.getMeasuredWidth();
                            int dropdownHeight = (int) getResources().getDimension(R.dimen
                                    .accounts_autocomplete_dropdown_height);
                            mLoginAccount.setDropDownWidth(dimension);
                            mLoginAccount.setDropDownHeight(dropdownHeight);
                            accountLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
        mLoginAccount.setHintText(R.string.accounts_login_account_hint);
        mLoginAccount.setTextColor(getResources().getColor(R.color.accounts_black));
        // 选中历史帐号回调
        mLoginAccount.setSelectedCallback(accountSelectedCallback);

        // Applies the initial masked state before the user can interact.
        updatePasswordVisibility();
        findViewById(R.id.accounts_login_psw_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtils.requestFocus(mLoginPassword);
                KeyboardUtils.showKeyboard(LoginByPasswordActivity.this, mLoginPassword);
                return false;
            }
        });
        mLoginAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        mLoginPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);

        mLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is visible only while the password is non-empty; the captcha
                // watcher below does the same for its field.
                if (mLoginPassword.getText().toString().length() > 0) {
                    mDeletePassword.setVisibility(View.VISIBLE);
                } else {
                    mDeletePassword.setVisibility(View.GONE);
                }
            }
        });

        mCaptchaText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCaptchaText.getText().toString().length() > 0) {
                    mDeleteCaptcha.setVisibility(View.VISIBLE);
                } else {
                    mDeleteCaptcha.setVisibility(View.GONE);
                }
            }
        });

        // The last history entry is the most recent one. If it has a non-empty account, that
        // account fills the field and focus goes to the password; otherwise focus starts on the
        // account field.
        AccountRecord lastRecord = null;
        String lastAccount = "";
        if(accounts != null && accounts.size() > 0
                && (lastRecord = accounts.get(accounts.size() - 1)) != null) {
            lastAccount = lastRecord.getAccount();
        }
        if (!TextUtils.isEmpty(lastAccount)) {
            mLoginAccount.setText(lastAccount);
            KeyboardUtils.autoFocus(mLoginPassword);
        } else {
            KeyboardUtils.autoFocus(mLoginAccount.getTextView());
        }

        mResizeView.setOnKeyboardListener(new ResizeLinearLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardShown() {

                // The 10 ms delay lets the layout resize for the keyboard before the view scrolls
                // to the bottom, keeping the lower fields and the login button in view.
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScrollUtils.scrollToBottom(mScrollView);
                    }
                }, 10L);
            }

            @Override
            public void onKeyboardHidden() {

            }
        });
    }

    @Override
    public void finish() {
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView());
        super.finish();
    }

    private void updatePasswordVisibility() {
        if (passwordVisible) {
            // HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod
            // masks it. The button icon mirrors the current state.
            mLoginPassword.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
            mShowPassword.setBackgroundResource(R.drawable.password_visible);
        } else {
            mLoginPassword.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            mShowPassword.setBackgroundResource(R.drawable.password_invisible);
        }
    }

    @OnClick(R.id.accounts_back_btn)
    public void onClickBackButton() {
        finish();
    }

    @OnClick(R.id.login_delete_password)
    public void onClickDeletePassword() {
        mLoginPassword.setText(null);
        KeyboardUtils.requestFocus(mLoginPassword);
        KeyboardUtils.showKeyboard(this, mLoginPassword);
    }

    @OnClick(R.id.login_show_password)
    public void onClickShowPassword() {
        passwordVisible = !passwordVisible;
        updatePasswordVisibility();
        // Puts the caret back at the end of the text after the mode switch.
        mLoginPassword.setSelection(mLoginPassword.getText().toString().length());
    }

    @OnClick(R.id.login_account_history)
    public void onClickAccountHistory() {
        mLoginAccount.toggleHistoryDropDown();
    }

    @OnClick(R.id.accounts_login_btn)
    public void onClickLoginByPassword() {
        login();
    }

    @OnClick(R.id.btn_register)
    public void onClickRegister() {
        startPenetrateActivity(new Intent(this, RegisterActivity.class));
    }

    @OnClick(R.id.btn_forget_password)
    public void onClickForgetPassword() {
        startActivity(new Intent(this, FindPasswordActivity.class));
    }

    @OnClick(R.id.login_captcha_image)
    public void onClickCaptchaImage() {
        refreshCaptcha();
    }

    @OnClick(R.id.login_delete_captcha)
    public void onClickDeleteCaptcha() {
        mCaptchaText.setText("");
    }

    private void login() {
        KeyboardUtils.hideKeyboard(this, mLoginAccount);
        KeyboardUtils.hideKeyboard(this, mLoginPassword);
        if (!loggingIn) {
            // The request and history use the trimmed account, while isValidAccount receives the
            // untrimmed text.
            final String account = mLoginAccount.getText().toString().trim();
            final String password = mLoginPassword.getText().toString();
            final String captcha = mCaptchaText.getText().toString();
            if (KeyboardUtils.isValidAccount(this, mLoginAccount.getText().toString()) &&
                    KeyboardUtils.isValidPassword(this, password)) {
                // The captcha is required only while its layout is visible; otherwise an empty
                // captcha string is sent.
                if (mCaptchaLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(captcha)) {
                    ToastUtil.show(this,"请输入图形验证码");
                } else {
                    final String cryptCode = captchaParams.get("cryptCode");
                    final String capStyle = captchaParams.get("capStyle");
                    loggingIn = true;
                    DialogHolder.getDialog(this);
                    NewsApi.getInstance().loginByMobile(new Callback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            // The session is saved and the account recorded before finish, so the
                            // next launch of this screen pre-fills that account.
                            UserSession.saveUser(data);
                            loggingIn = false;
                            DialogHolder.dismissDialog();
                            AccountHistoryStore.recordAccount(LoginByPasswordActivity.this, account);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public boolean onError(int status, String message,
                                         UserInfo data) {
                            loggingIn = false;
                            DialogHolder.dismissDialog();
                            // 2002 fetches a new image only when a captcha is already on screen.
                            // 2012 and 2013 reveal the captcha layout and fetch one. Any other
                            // status only clears the busy state.
                            switch (status) {
                                case 2002:
                                    if (mCaptchaLayout.getVisibility() == View.VISIBLE) {
                                        refreshCaptcha();
                                    }
                                    break;
                                case 2012:
                                case 2013:
                                    mCaptchaLayout.setVisibility(View.VISIBLE);
                                    refreshCaptcha();
                                    break;
                            }
                            return false;
                        }
                    }, account, password, captcha, cryptCode, capStyle);
                }
            }
        }
    }

    /**
     * Shows a loading image and requests a "login" captcha. On success the params are cleared
     * before the new cookies are copied in, so no values from an older captcha remain. On error
     * the default image is shown and the params are left unchanged.
     */
    public void refreshCaptcha() {
        mCaptchaImage.setImageResource(R.drawable.captcha_loading);
        new CaptchaRequest(new CaptchaCallback() {
            @Override
            public void onResult(CaptchaResponse response) {
                captchaParams.clear();
                if (response.cookies != null && response.cookies.size() > 0) {
                    captchaParams.putAll(response.cookies);
                }
                CaptchaImageLoader.setCaptchaImage(mCaptchaImage, response);
            }

            @Override
            public void onError(int error) {
                mCaptchaImage.setImageResource(R.drawable.captcha_default);
            }
        }).fetchCaptcha("login");
    }
}
