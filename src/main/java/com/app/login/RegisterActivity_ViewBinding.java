/*
 * Wires the registration screen's views into RegisterActivity's fields and forwards taps on the
 * show-password, send-code and register views to the activity's handlers. Each of these tapped
 * views is wrapped in a ButterKnife DebouncingOnClickListener, which drops rapid repeat clicks,
 * and is also stored here. unbind() clears the activity's fields and detaches those listeners. A
 * second unbind() call throws, because a null target marks the binding as already cleared.
 */
package com.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.widget.LabelEditText;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(); the null check there relies on it.
     */
    private RegisterActivity target;

    /**
     * These three views are kept only so that unbind() can detach their click listeners.
     */
    private View showPasswordView;

    private View sendCaptchaView;

    private View registerButtonView;

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        // Reused for each clickable lookup; the raw view is stored before the next lookup replaces
        // it.
        View view;
        target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneView'", LabelEditText.class);
        target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password_view, "field 'mPasswordView'", LabelEditText.class);
        target.mCaptchaView = Utils.findRequiredViewAsType(source, R.id.captcha_view, "field 'mCaptchaView'", LabelEditText.class);
        // The find and cast steps are split so the uncast view can carry the listener; the
        // description string is used in the error if the view is missing or has the wrong type.
        view = Utils.findRequiredView(source, R.id.show_password, "field 'mShowPassword' and method 'onClickShowPassword'");
        target.mShowPassword = Utils.castView(view, R.id.show_password, "field 'mShowPassword'", ImageButton.class);
        showPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShowPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_captcha, "field 'mSendButton' and method 'onClickSendCaptcha'");
        target.mSendButton = Utils.castView(view, R.id.send_captcha, "field 'mSendButton'", Button.class);
        sendCaptchaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSendCaptcha();
            }
        });
        // The register button's taps go to onClickVerifyButton, which starts the registration.
        view = Utils.findRequiredView(source, R.id.register_button, "field 'mRegisterButton' and method 'onClickVerifyButton'");
        target.mRegisterButton = Utils.castView(view, R.id.register_button, "field 'mRegisterButton'", Button.class);
        registerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVerifyButton();
            }
        });
        // The title bar and agreement text are only assigned; they get no click wiring here.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarLayout.class);
        target.mServiceProtocol = Utils.findRequiredViewAsType(source, R.id.service_protocol, "field 'mServiceProtocol'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // The field is cleared before the views are released, so a repeated call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneView = null;
        target.mPasswordView = null;
        target.mCaptchaView = null;
        target.mShowPassword = null;
        target.mSendButton = null;
        target.mRegisterButton = null;
        target.mTitleBar = null;
        target.mServiceProtocol = null;

        // Each listener is detached before the reference is dropped, so no click can reach the
        // activity after unbind().
        showPasswordView.setOnClickListener(null);
        showPasswordView = null;
        sendCaptchaView.setOnClickListener(null);
        sendCaptchaView = null;
        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
    }
}
