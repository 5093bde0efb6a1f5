/*
 * Looks up the find-password screen's views inside a source view, stores them into the activity's
 * fields and attaches debounced click handlers that call onClickSendCaptcha and
 * onClickCommitButton. The constructor has to run before the activity reads mPhoneView,
 * mCaptchaView, mSendButton, mTitleBar or mPasswordView. unbind reverses it: it nulls those
 * fields, detaches both listeners, and throws if it is called a second time.
 */
package com.app.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.widget.LabelEditText;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

public class FindPasswordActivity_ViewBinding implements Unbinder {
	private FindPasswordActivity target;

	/**
	 * Both clickable views are held here so unbind can remove their listeners. The commit button
	 * is held only here, because the activity has no field for it.
	 */
	private View viewSendCaptcha;
	private View viewCommitButton;

	public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
		this.target = target;

		View view;
		target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneView'",
				LabelEditText.class);
		target.mCaptchaView = Utils.findRequiredViewAsType(source, R.id.captcha_view, "field 'mCaptchaView'",
				LabelEditText.class);
		// send_captcha is looked up once and serves as both the mSendButton field and the click
		// target. The description names both uses, so an error for a missing view reports each of
		// them.
		view = Utils.findRequiredView(source, R.id.send_captcha, "field 'mSendButton' and method 'onClickSendCaptcha'");
		target.mSendButton = Utils.castView(view, R.id.send_captcha, "field 'mSendButton'", Button.class);
		viewSendCaptcha = view;
		// A debouncing listener drops clicks that arrive in quick succession, so a double tap
		// sends only one captcha request.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickSendCaptcha();
			}
		});
		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'",
				TitleBarLayout.class);
		target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password_view, "field 'mPasswordView'",
				LabelEditText.class);
		view = Utils.findRequiredView(source, R.id.commit_button, "method 'onClickCommitButton'");
		viewCommitButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickCommitButton();
			}
		});
	}

	@Override
	public void unbind() {
		// The target is copied to a local before the field is cleared, so the activity's fields
		// can still be nulled. A second unbind finds null and throws.
		FindPasswordActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mPhoneView = null;
		target.mCaptchaView = null;
		target.mSendButton = null;
		target.mTitleBar = null;
		target.mPasswordView = null;

		// Removing the listeners drops the anonymous classes' reference to the activity.
		viewSendCaptcha.setOnClickListener(null);
		viewSendCaptcha = null;
		viewCommitButton.setOnClickListener(null);
		viewCommitButton = null;
	}
}
