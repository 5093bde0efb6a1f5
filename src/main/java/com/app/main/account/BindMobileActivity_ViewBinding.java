/*
 * Extends the SMS code screen's binding with the skip button, which is looked up by ID, cast to
 * TextView and given a debouncing click that calls onClickJump. unbind clears this subclass's
 * field and listener first, then calls the parent unbind, and throws if called twice.
 */
package com.app.main.account;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.login.SmsCodeActivity_ViewBinding;
import com.danji.game.R;

public class BindMobileActivity_ViewBinding extends SmsCodeActivity_ViewBinding {
    private BindMobileActivity target;

    private View jumpButtonView;

    @android.support.annotation.UiThread
    public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.jump_button, "field 'mJumpButton' and method 'onClickJump'");
        target.mJumpButton = Utils.castView(view, R.id.jump_button, "field 'mJumpButton'", TextView.class);
        jumpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickJump();
            }
        });
    }

    @Override
    public void unbind() {
        BindMobileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mJumpButton = null;

        jumpButtonView.setOnClickListener(null);
        jumpButtonView = null;

        super.unbind();
    }
}
