/*
 * Wires the password-login screen's views into fields of LoginByPasswordActivity and forwards
 * clicks to its handler methods. The constructor looks up each view in the source hierarchy by
 * resource id and assigns the typed fields. It wraps each clickable view in a ButterKnife
 * DebouncingOnClickListener, which drops rapid repeat clicks. It also keeps its own reference to
 * each clickable view. unbind() undoes both steps: it nulls the activity's fields and detaches
 * every listener. It may run only once, because the cleared target is what marks the binding as
 * finished.
 */
package com.app.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.widget.AccountEditText;
import com.danji.game.R;

import online.prilevel.widget.ResizeLinearLayout;

public class LoginByPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(); a null target is how a second unbind() call is detected and
     * rejected.
     */
    private LoginByPasswordActivity target;

    /**
     * These view fields are kept only so that unbind() can remove the click listeners; the
     * activity itself never sees them.
     */
    private View accountHistoryView;

    private View showPasswordView;

    private View deletePasswordView;

    private View captchaImageView;

    private View deleteCaptchaView;

    private View backLayoutView;

    private View loginByPasswordView;

    private View registerView;

    private View forgetPasswordView;

    public LoginByPasswordActivity_ViewBinding(final LoginByPasswordActivity target, View source) {
        this.target = target;

        // Reused for each clickable lookup, so each raw view is copied into its own field before
        // the next lookup overwrites it.
        View view;
        target.mLoginAccount = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'mLoginAccount'", AccountEditText.class);
        target.mLoginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mLoginPassword'", EditText.class);
        // Finding and casting are separate steps here because the raw view is also needed for the
        // listener; the description string names both the field and the handler, so it can be used
        // in the error if the view is missing or has the wrong type.
        view = Utils.findRequiredView(source, R.id.login_account_history, "field 'mAccountHistory' and method 'onClickAccountHistory'");
        target.mAccountHistory = Utils.castView(view, R.id.login_account_history, "field 'mAccountHistory'", ImageView.class);
        accountHistoryView = view;
        // The listener captures the final target parameter, so a click calls the activity method
        // directly until unbind() removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAccountHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_show_password, "field 'mShowPassword' and method 'onClickShowPassword'");
        target.mShowPassword = Utils.castView(view, R.id.login_show_password, "field 'mShowPassword'", ImageButton.class);
        showPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShowPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_delete_password, "field 'mDeletePassword' and method 'onClickDeletePassword'");
        target.mDeletePassword = Utils.castView(view, R.id.login_delete_password, "field 'mDeletePassword'", ImageButton.class);
        deletePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeletePassword();
            }
        });
        // Views that have no click handler are found and cast in one call, and nothing is kept for
        // them beyond the activity field.
        target.mCaptchaLayout = Utils.findRequiredViewAsType(source, R.id.login_captcha_layout, "field 'mCaptchaLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.login_captcha_image, "field 'mCaptchaImage' and method 'onClickCaptchaImage'");
        target.mCaptchaImage = Utils.castView(view, R.id.login_captcha_image, "field 'mCaptchaImage'", ImageView.class);
        captchaImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCaptchaImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_delete_captcha, "field 'mDeleteCaptcha' and method 'onClickDeleteCaptcha'");
        target.mDeleteCaptcha = Utils.castView(view, R.id.login_delete_captcha, "field 'mDeleteCaptcha'", ImageButton.class);
        deleteCaptchaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeleteCaptcha();
            }
        });
        target.mCaptchaText = Utils.findRequiredViewAsType(source, R.id.login_captcha_text, "field 'mCaptchaText'", EditText.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        target.mResizeView = Utils.findRequiredViewAsType(source, R.id.resize_view, "field 'mResizeView'", ResizeLinearLayout.class);
        // The back, login, register and forget-password views are bound for clicks only; they get
        // no activity field, so this binding holds the only reference.
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClickBackButton'");
        backLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBackButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_by_password, "method 'onClickLoginByPassword'");
        loginByPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLoginByPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.register, "method 'onClickRegister'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRegister();
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_password, "method 'onClickForgetPassword'");
        forgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickForgetPassword();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is read into a local and then cleared before any other work, so a repeated
        // unbind() throws instead of clearing things twice.
        LoginByPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity must not use these fields after unbind(), because they are all null from
        // here on.
        target.mLoginAccount = null;
        target.mLoginPassword = null;
        target.mAccountHistory = null;
        target.mShowPassword = null;
        target.mDeletePassword = null;
        target.mCaptchaLayout = null;
        target.mCaptchaImage = null;
        target.mDeleteCaptcha = null;
        target.mCaptchaText = null;
        target.mScrollView = null;
        target.mResizeView = null;

        // Each listener is removed before the reference is dropped, so a late click can no longer
        // reach the activity.
        accountHistoryView.setOnClickListener(null);
        accountHistoryView = null;
        showPasswordView.setOnClickListener(null);
        showPasswordView = null;
        deletePasswordView.setOnClickListener(null);
        deletePasswordView = null;
        captchaImageView.setOnClickListener(null);
        captchaImageView = null;
        deleteCaptchaView.setOnClickListener(null);
        deleteCaptchaView = null;
        backLayoutView.setOnClickListener(null);
        backLayoutView = null;
        loginByPasswordView.setOnClickListener(null);
        loginByPasswordView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
    }
}
