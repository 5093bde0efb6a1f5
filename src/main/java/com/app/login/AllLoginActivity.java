/*
 * Login screen that offers WeChat login and SMS login. Both routes are allowed only while the
 * protocol checkbox is ticked. Decorative animations loop on the screen meanwhile. Callers start
 * it directly or for a result. When an SMS flow returns under request code 360, 361 or 362 and
 * UserSession reports a logged-in user, the screen sets RESULT_OK and closes. Back and the close
 * button set RESULT_CANCELED. A static flag is true while an instance lives between onCreate and
 * onDestroy.
 */
package com.app.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.base.BrowserActivity;
import com.app.feedback.FeedbackActivity;
import com.app.main.account.BasePenetrateActivity;
import com.danji.game.R;

import java.util.List;

import news.DialogHolder;
import news.KeyboardUtils;
import news.ActivityHelper;
import news.ResourceUtils;
import news.SocialAuthManager;
import news.TextColorUtils;
import news.ToastUtil;
import news.UserSession;
import news.WxLoginHelper;

public class AllLoginActivity extends BasePenetrateActivity {

    /**
     * This private static flag is written only in onCreate and onDestroy.
     */
    private static boolean isShowing = false;

    /**
     * ButterKnife.bind assigns these fields. They are not private because the binding class writes
     * them directly.
     */
    @BindView(R.id.cbx_login_protocol)
    protected CheckBox mCbxProtocol;

    @BindView(R.id.tv_login_protocol)
    protected TextView mTvProtocol;

    @BindView(R.id.bubble)
    protected ImageView mBubbleView;
    @BindView(R.id.handle_large)
    protected ImageView mHandleLarge;
    @BindView(R.id.handle_small)
    protected ImageView mHandleSmall;
    @BindView(R.id.jiumi_view)
    protected View mJiumiView;
    @BindView(R.id.jiumi_handle)
    protected ImageView mJiumiHandle;
    @BindView(R.id.jiumi_body)
    protected ImageView mJiumiBody;
    @BindView(R.id.jiumi_hand)
    protected ImageView mJiumiHand;

    /**
     * authHelper is tied to this activity, and its loginListener receives the WeChat login result.
     * loginManager is obtained with the application context.
     */
    private WxLoginHelper authHelper;
    private SocialAuthManager loginManager = null;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = createIntent(activity);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = createIntent(fragment.getActivity());
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already on top of the stack instead of
     * stacking a second login screen.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AllLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        setContentView(R.layout.login_activity);

        // Binding must come after setContentView so that the bound ids can be found.
        ButterKnife.bind(this);

        loginManager = SocialAuthManager.getInstance(getApplicationContext());
        authHelper = new WxLoginHelper(this);
        setupViews();

        startAnimations();
    }

    private void setupViews() {
        String read_protocol = ResourceUtils.getString(R.string.read_protocol);
        // The last eight characters of read_protocol are coloured. For a 20-character string that
        // is the range 12 to 20, so the string must be at least eight characters long.
        mTvProtocol.setText(TextColorUtils.colorText(read_protocol, read_protocol.length() - 8, read_protocol.length(), -1));

        findView(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.startFeedback(AllLoginActivity.this);
            }
        });
        View helper = findView(R.id.helper);
        helper.setVisibility(View.VISIBLE);
        helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super so the caller receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish() while the window is still attached.
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView());
        super.finish();
    }

    @OnClick(R.id.close_button)
    public void onClickCloseButton() {
        // Going through onBackPressed means closing also reports RESULT_CANCELED.
        onBackPressed();
    }

    @OnClick(R.id.tv_login_protocol)
    public void onClickProtocol() {
        String url = "https://service.example/user/service.html";
        // The protocol page opens in BrowserActivity with the about_protocol title.
        BrowserActivity.start(this, url, getString(R.string.about_protocol));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 360 is the one passed to LoginBySmsActivity. When logged in, the screen
        // reports OK and closes. Otherwise it reports canceled but stays open so the user can try
        // again.
        switch (requestCode) {
            case 360:
            case 361:
            case 362:
                if (UserSession.isLoggedIn()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                }
                break;
        }
    }

    @OnClick(R.id.login_weixin)
    public void onClickWeixin() {
        // Each login entry checks the protocol box first. Without the tick it shows a toast and
        // does nothing.
        boolean checked = checkProtocol();
        if (!checked) {
            return;
        }
        // "weixin" selects the platform in SocialAuthManager, and the result reaches authHelper's
        // listener.
        loginManager.login(this, "weixin", authHelper.loginListener);
    }

    @OnClick(R.id.login_mobile)
    public void onClickMobile() {
        boolean checked = checkProtocol();
        if (!checked) {
            return;
        }
        // Its result returns to onActivityResult under 360.
        LoginBySmsActivity.start(this, 360);
    }

    private boolean checkProtocol() {
        boolean checked = mCbxProtocol.isChecked();
        if (!checked) {
            ToastUtil.showToast(this, R.string.please_check_protocol);
        }
        return checked;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void onStop() {
        // Closes any dialog DialogHolder still holds once the screen is no longer visible.
        DialogHolder.dismissDialog();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    /**
     * Four animations start together. The jiumi handle shake starts later, only when the jiumi
     * body animation ends.
     */
    private void startAnimations() {
        startBubbleAnimation();
        startLargeHandleAnimation();
        startSmallHandleAnimation();
        startJiumiAnimation();
    }

    private void startBubbleAnimation() {
        Animation bubbleAnimation = AnimationUtils.loadAnimation(this, R.anim.login_bubble);
        bubbleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting the same Animation in onAnimationEnd loops it for as long as the view
                // keeps running it.
                mBubbleView.startAnimation(bubbleAnimation); // 反复执行动画
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mBubbleView.startAnimation(bubbleAnimation);
    }

    private void startLargeHandleAnimation() {
        Animation handleAnimation = AnimationUtils.loadAnimation(this, R.anim.login_handle_large);
        // The listener is attached only when the loaded animation is an AnimationSet with at least
        // two children, and it goes on the second child. Otherwise the animation plays without it.
        if(handleAnimation instanceof AnimationSet) {
            List<Animation> animationSet = ((AnimationSet) handleAnimation).getAnimations();
            if(animationSet != null && animationSet.size() >= 2) {
                animationSet.get(1).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // 手柄动画改为无延迟的循环模式
                        animation.setStartOffset(0);
                    }
                });
            }
        }
        mHandleLarge.startAnimation(handleAnimation);
    }

    private void startSmallHandleAnimation() {
        Animation handleAnimation = AnimationUtils.loadAnimation(this, R.anim.login_handle_small);
        if(handleAnimation instanceof AnimationSet) {
            List<Animation> animationSet = ((AnimationSet) handleAnimation).getAnimations();
            if(animationSet != null && animationSet.size() >= 2) {
                animationSet.get(1).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // The XML start offset applies only to the first run; from the first
                        // repeat on, the cycles run back to back.
                        animation.setStartOffset(0);
                    }
                });
            }
        }
        mHandleSmall.startAnimation(handleAnimation);
    }

    private void startJiumiAnimation() {
        Animation jiumiAnimation = AnimationUtils.loadAnimation(this, R.anim.login_jiumi);
        jiumiAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 本体的动画结束后启动手臂的抖动
                startJiumiHandleAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        mJiumiView.startAnimation(jiumiAnimation);
    }

    private void startJiumiHandleAnimation() {
        Animation jiumiHandleAnimation = AnimationUtils.loadAnimation(this, R.anim.login_jiumi_handle);
        if(jiumiHandleAnimation instanceof AnimationSet) {
            List<Animation> animationSet = ((AnimationSet) jiumiHandleAnimation).getAnimations();
            if(animationSet != null && animationSet.size() >= 2) {
                animationSet.get(1).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // 手臂的抖动动画将持续重复
                        animation.setStartOffset(0);
                    }
                });
            }
        }
        mJiumiHandle.startAnimation(jiumiHandleAnimation);
    }
}
