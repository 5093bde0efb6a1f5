/*
 * A quick-login screen with three actions: a WeChat login through SocialAuthManager, a close
 * button, and a link to AllLoginActivity. onCreate binds the views and then creates the auth
 * manager and the WxLoginHelper whose loginListener receives the WeChat outcome. Results for
 * request codes 362 and 370 finish the screen with RESULT_OK when a user session exists. Back and
 * close report RESULT_CANCELED, and every finish hides the keyboard first.
 */
package com.app.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.main.account.BasePenetrateActivity;
import com.danji.game.R;

import news.ActivityHelper;
import news.DialogHolder;
import news.KeyboardUtils;
import news.SocialAuthManager;
import news.UserSession;
import news.WxLoginHelper;

public class LastWxLoginActivity extends BasePenetrateActivity {

    private WxLoginHelper loginHelper;

    private SocialAuthManager authManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_last_wx_activity);
        ButterKnife.bind(this);
        // Both objects are created after ButterKnife.bind, and the click handlers depend on them,
        // so no handler can run before they exist.
        authManager = SocialAuthManager.getInstance(getApplicationContext());
        loginHelper = new WxLoginHelper(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // All exits go through finish, so the keyboard is always hidden before the screen closes.
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView());
        super.finish();
    }

    @OnClick(R.id.close_button)
    public void onClickCloseButton() {
        onBackPressed();
    }

    @OnClick(R.id.login_weixin)
    public void onClickWeixin() {
        // "weixin" selects the platform. The outcome goes to the helper's listener, not to this
        // activity.
        authManager.login(this, "weixin", loginHelper.loginListener);
    }

    @OnClick(R.id.btn_login_by_all)
    public void onClickAll(){
        AllLoginActivity.startForResult(this, 370);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void onStop() {
        // Dismisses the shared progress dialog when the screen stops, so it is not left showing
        // over other screens.
        DialogHolder.dismissDialog();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 362 and 370 are handled the same way. The session state, not resultCode, decides
            // whether the screen closes with OK.
            case 362:
            case 370:
                if(UserSession.isLoggedIn()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    setResult(Activity.RESULT_CANCELED);
                }
                break;
        }
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity()), requestCode);
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task instead of creating a
     * second one.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LastWxLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
