/*
 * Binds the close, WeChat and all-login views of the WeChat quick-login screen to debounced click
 * handlers that call the activity's matching methods; it sets no fields on the activity. Each view
 * is kept so unbind can detach its listener. unbind nulls the target first and throws if it is
 * called again.
 */
package com.app.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.danji.game.R;

public class LastWxLoginActivity_ViewBinding implements Unbinder {
	private LastWxLoginActivity target;

	private View viewCloseButton;
	private View viewLoginWeixin;
	private View viewLoginByAll;

	public LastWxLoginActivity_ViewBinding(final LastWxLoginActivity target, View source) {
		this.target = target;

		View view;
		// A missing view raises an error naming the method in this description.
		view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
		viewCloseButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickCloseButton();
			}
		});
		view = Utils.findRequiredView(source, R.id.login_weixin, "method 'onClickWeixin'");
		viewLoginWeixin = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickWeixin();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_login_by_all, "method 'onClickAll'");
		viewLoginByAll = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickAll();
			}
		});
	}

	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;

		viewCloseButton.setOnClickListener(null);
		viewCloseButton = null;
		viewLoginWeixin.setOnClickListener(null);
		viewLoginWeixin = null;
		viewLoginByAll.setOnClickListener(null);
		viewLoginByAll = null;
	}
}
