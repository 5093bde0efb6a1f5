/*
 * Wires the password-change screen's views into the activity's fields and sends confirm-button
 * taps to the activity's onClickConfirmButton. unbind reverses every assignment so the activity no
 * longer holds those views.
 */
package com.app.main.account;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.widget.LabelPasswordView;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {

    private ModifyPasswordActivity activity;
    private View confirmButtonView;

    public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity activity, View source) {
        this.activity = activity;
        activity.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'",
                TitleBarLayout.class);
        activity.mOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mOldPassword'",
                LabelPasswordView.class);
        activity.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'",
                LabelPasswordView.class);
        // The confirm view is kept in a field, not only cast into the activity, so unbind can
        // still reach it to detach its listener.
        confirmButtonView = Utils.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' "
                + "and method 'onClickConfirmButton'");
        activity.mConfirmButton = Utils.castView(confirmButtonView, R.id.confirm_button, "field 'mConfirmButton'",
                Button.class);
        // DebouncingOnClickListener ignores further clicks until the next main-loop pass, so a
        // rapid double tap calls onClickConfirmButton once.
        confirmButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClickConfirmButton();
            }
        });
    }

    @Override
    public void unbind() {
        ModifyPasswordActivity activity = this.activity;
        // The nulled activity field marks the binding as cleared, so a second unbind throws
        // instead of passing silently.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mTitleBar = null;
        activity.mOldPassword = null;
        activity.mNewPassword = null;
        activity.mConfirmButton = null;
        // Detaching the listener drops the anonymous class, which holds a reference to the
        // activity.
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
    }
}
