/*
 * Adds to the SMS-code screen's binding a debounced click handler on btn_login_by_all that calls
 * onClickAll. unbind clears its own target and listener first and then runs the parent's unbind; a
 * second call throws.
 */
package com.app.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.danji.game.R;

public class LastSmsLoginActivity_ViewBinding extends SmsCodeActivity_ViewBinding {
	private LastSmsLoginActivity target;

	private View viewLoginByAll;

	public LastSmsLoginActivity_ViewBinding(final LastSmsLoginActivity target, View source) {
		super(target, source);

		// This class keeps its own typed reference to the target, apart from the parent's, to
		// guard its own unbind.
		this.target = target;

		View view;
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

		viewLoginByAll.setOnClickListener(null);
		viewLoginByAll = null;

		super.unbind();
	}
}
