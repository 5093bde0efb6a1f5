/*
 * Account details screen that shows the signed-in user's nickname, avatar and ID from UserSession
 * and refreshes them from the server. Each onResume fetches the user info, except the resume that
 * follows onActivityResult. A successful fetch updates UserSession, posts a UserInfoUpdatedEvent
 * and redraws. Picking an avatar through the image chooser (request code 13) uploads it, shows the
 * local file at once, and fetches the user info again 2 seconds later without redrawing. A
 * UserEvent from the event bus also starts a new fetch, and the nickname row opens an editor.
 */
package com.app.main.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.base.BaseImmersionActivity;
import com.app.mine.ImageChooserActivity;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import news.AppEventBus;
import news.AvatarApi;
import news.AvatarLoader;
import news.BaseResponse;
import news.Callback;
import news.DialogHolder;
import news.Models;
import news.NewsApi;
import news.NicknameEditor;
import org.greenrobot.eventbus.Subscribe;
import news.UserInfo;
import news.UserSession;

import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoActivity extends BaseImmersionActivity {

    @BindView(R.id.title_bar)
    protected TitleBarLayout mTitleBar;
    @BindView(R.id.iv_avatar)
    protected ImageView mAvatar;
    @BindView(R.id.tv_show_nickname)
    protected TextView mTvNickname;
    @BindView(R.id.tv_account_id)
    protected TextView mTvAccountId;
    @BindView(R.id.rl_account_id)
    protected RelativeLayout mRlAccountId;

    /*第一次进入页面*/
    private boolean firstResume = true;
    /**
     * Set when any result arrives, so the onResume that follows it skips its fetch; the avatar
     * upload path does its own fetch afterwards.
     */
    private boolean returnedFromResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the screen closes before views are bound or the bus
        // subscription is made.
        if (!UserSession.isLoggedIn()) {
            finish();
            return;
        }
        setContentView(R.layout.account_info_activity);
        ButterKnife.bind(this);
        mTitleBar.setTitle(R.string.AccountInfoTitle);

        // Draws the cached user at once; onResume then fetches fresh data.
        showUserInfo();
        AppEventBus.getDefault().register(this);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume fetches with no dialog; later resumes show the progress dialog, made
        // cancelable.
        if (!returnedFromResult) {
            /*从第二次弹出加载进度*/
            loadUserInfo(!firstResume, false);
        }
        returnedFromResult = false;
        firstResume = false;
    }

    /**
     * showDialog shows a cancelable progress dialog; delayed waits 2000 ms before the request and
     * skips the redraw on success. The Runnable is posted through the title bar, so it runs on the
     * UI thread even with no delay.
     */
    private void loadUserInfo(final boolean showDialog, final boolean delayed) {
        if (showDialog) {
            Dialog dialog = DialogHolder.getDialog(this);
            if (dialog != null) {
                dialog.setCancelable(true);
            }
        }
        mTitleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsApi.getInstance().fetchUserInfo(new Callback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        DialogHolder.dismissDialog();
                        UserSession.updateUser(result);
                        Models.UserInfoUpdatedEvent event = new Models.UserInfoUpdatedEvent();
                        AppEventBus.getDefault().post(event);
                        // In the delayed, post-upload case the view is not redrawn, and the local
                        // image shown by uploadAvatar stays.
                        if (!delayed) {
                            showUserInfo();
                        }
                    }

                    @Override
                    public boolean onError(int code, String message, UserInfo userInfo) {
                        DialogHolder.dismissDialog();
                        return false;
                    }
                });
            }
        }, delayed ? 2000L : 0L);
    }

    private void showUserInfo() {
        UserInfo info = UserSession.getUser();
        // A null user leaves every view unchanged; an empty nickname clears the text.
        if (info != null) {
            if (!TextUtils.isEmpty(info.nickName)) {
                mTvNickname.setText(info.nickName);
            } else {
                mTvNickname.setText("");
            }
            showAvatar(info.avatar);
            mTvAccountId.setText(info.userId);
        }
    }

    private void showAvatar(String url) {
        AvatarLoader.loadAvatar(mAvatar, url);
    }

    private void uploadAvatar(final String path) {
        final Context ctx = this;
        DialogHolder.getDialog(ctx);
        AvatarApi.getInstance().uploadAvatar(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                DialogHolder.dismissDialog();
                AvatarLoader.refreshTimestamp();
                // The uploaded file is shown from its local path right away, then the user info is
                // fetched again after 2 s without drawing over it.
                AvatarLoader.loadAvatar(mAvatar, path);
                loadUserInfo(false, true);
            }

            @Override
            public boolean onError(int code, String message, BaseResponse baseResponse) {
                DialogHolder.dismissDialog();
                return false;
            }
        }, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 13 with a non-empty path uploads; any other result still
        // sets returnedFromResult, so the next onResume does not fetch.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            final String path = extras.getString("key.image.path");
            if (!TextUtils.isEmpty(path)) {
                returnedFromResult = true;
                UserInfo user = UserSession.getUser();
                // A user ID of "0" fetches the user info first and uploads only after that
                // succeeds, keeping the old session user if the result is null; if that fetch
                // fails, no upload happens.
                if (user.userId.equals("0")) {
                    NewsApi.getInstance().getUserInfo(new Callback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo result) {
                            if (result != null) {
                                UserSession.updateUser(result);
                            }
                            uploadAvatar(path);
                        }

                        @Override
                        public boolean onError(int code, String message, UserInfo userInfo) {
                            return false;
                        }
                    });
                } else {
                    uploadAvatar(path);
                }
            }
        } else {
            returnedFromResult = true;
        }
    }

    @OnClick(R.id.rl_nickname)
    public void onClickNickName() {
        String nickName = mTvNickname.getText().toString().trim();
        NicknameEditor.start(this, nickName);
    }

    @OnClick(R.id.rl_avatar)
    public void onClickAvatar() {
        // Request code 13 matches the check in onActivityResult.
        ImageChooserActivity.start(this, true, 13);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(Models.UserEvent event) {
        // Fetches again with no dialog and redraws on success.
        loadUserInfo(false, false);
    }

    //----- 静态方法-----
    public static void start(Context context) {
        context.startActivity(createIntent(context, AccountInfoActivity.class));
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task and clears the
     * activities above it, instead of stacking a new one.
     */
    protected static Intent createIntent(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
