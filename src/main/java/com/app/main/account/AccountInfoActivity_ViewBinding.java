/*
 * Binds AccountInfoActivity's annotated view fields, and the nickname and avatar row clicks, to a
 * given root view, and clears them in unbind. The constructor looks each view up by ID and throws
 * if one is missing or has the wrong type. The rows get debouncing listeners that call the
 * activity's handlers. unbind nulls the fields and detaches the listeners, and throws if it is
 * called a second time.
 */
package com.app.main.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

public class AccountInfoActivity_ViewBinding implements Unbinder {
    private AccountInfoActivity target;

    private View nicknameView;
    private View avatarView;

    @android.support.annotation.UiThread
    public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarLayout.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatar'", ImageView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_show_nickname, "field 'mTvNickname'", TextView.class);
        target.mTvAccountId = Utils.findRequiredViewAsType(source, R.id.tv_account_id, "field 'mTvAccountId'", TextView.class);
        target.mRlAccountId = Utils.findRequiredViewAsType(source, R.id.rl_account_id, "field 'mRlAccountId'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_nickname, "method 'onClickNickName'");
        // Kept so that unbind can detach the listener.
        nicknameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNickName();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_avatar, "method 'onClickAvatar'");
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAvatar();
            }
        });
    }

    @Override
    public void unbind() {
        AccountInfoActivity target = this.target;
        // target also serves as the bound flag: a null value means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mAvatar = null;
        target.mTvNickname = null;
        target.mTvAccountId = null;
        target.mRlAccountId = null;

        nicknameView.setOnClickListener(null);
        nicknameView = null;
        avatarView.setOnClickListener(null);
        avatarView = null;
    }
}
