/*
 * Account tab that shows the avatar, nickname and balance from UserSession, and routes taps to the
 * login, account info, account details, invite sharing, settings and feedback screens. refreshView
 * runs from initViews, from the base class on visibility change, and on each AccountEvent. When
 * signed out it shows placeholders and asks the base class to load the account. The
 * accountLoadRequested flag stops that load and the refresh it causes from starting each other
 * again and again.
 */
package news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.feedback.FeedbackActivity;
import com.app.main.account.AccountInfoActivity;
import com.app.mine.account.AccountDetailsActivity;
import com.app.settings.SettingsActivity;
import com.danji.game.R;

public class AccountFragment extends AccountBaseFragment implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView amountView;
    /**
     * Set when a signed-out refresh has started a load, and cleared on the next signed-in refresh.
     * Without it, every refresh while signed out would start another request.
     */
    private boolean accountLoadRequested;

    @Override protected int getLayoutId() {
        return R.layout.account_fragment;
    }

    @Override protected void initViews(Bundle savedInstanceState) {
        avatarView = (ImageView) findView(R.id.avatar);
        avatarView.setOnClickListener(this);

        nameView = (TextView) findView(R.id.user_name);
        nameView.setOnClickListener(this);

        amountView = (TextView) findView(R.id.tv_amount);
        amountView.setOnClickListener(this);

        findView(R.id.diamond_button).setOnClickListener(this);
        findView(R.id.gift_button).setOnClickListener(this);
        findView(R.id.ly_invite_friends).setOnClickListener(this);
        findView(R.id.ly_settings).setOnClickListener(this);
        findView(R.id.ly_feedback).setOnClickListener(this);

        // Fills the views at once with whatever UserSession holds. This must come after the
        // findView calls above, because refreshView writes to all three views.
        refreshView();
    }

    @Override protected void refreshView() {
        // No user, or the placeholder with userId "0", means signed out.
        boolean isLoggedIn = UserSession.isLoggedIn();
        if(isLoggedIn) {
            accountLoadRequested = false;
            UserInfo user = UserSession.getUser();
            AvatarLoader.loadAvatar(avatarView, user.avatar);
            nameView.setText(user.nickName);
            // String concatenation turns the balance into the text passed to setText.
            amountView.setText(user.balance + "");
        } else {
            AvatarLoader.loadAvatar(avatarView, null);
            nameView.setText(R.string.blank_text);
            amountView.setText("0");
            // Reloads once when signed out; the resulting refresh event redraws this view.
            if (!accountLoadRequested) {
                accountLoadRequested = true;
                loadAccount();
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.user_name:
                // A signed-out user tapping the avatar or name goes to login instead of the info
                // screen, and break skips the start call below.
                if (!UserSession.isLoggedIn()) {
                    // MainActivity moves to this tab when the login (request code 1) succeeds.
                    LoginRouter.openLoginForResult(getHostActivity(), 1);
                    break;
                }
                AccountInfoActivity.start(getHostContext());
                break;

            case R.id.tv_amount:
            case R.id.diamond_button:
                AccountDetailsActivity.start(getHostActivity());
                break;

            case R.id.gift_button:
                ToastUtil.show(getHostActivity(), ResourceUtils.getString2(R.string.later_to_see));
                break;

            case R.id.ly_invite_friends:
                ShareHelper.shareInviteFriends(getHostActivity());
                break;

            case R.id.ly_settings:
                SettingsActivity.start(getHostActivity());
                break;

            case R.id.ly_feedback:
                FeedbackActivity.startFeedback(getHostActivity());
                break;
        }
    }
}
