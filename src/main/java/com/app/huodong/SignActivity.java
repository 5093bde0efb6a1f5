package com.app.huodong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.base.BaseActivity;
import com.app.huodong.dialog.SignListDialog;

import news.Callback;
import news.CheckChain;
import news.DateUtil;
import news.DialogHolder;
import news.LoginCheck;
import news.PrefsUtil;
import news.SignApi;
import news.SignListHost;
import news.SignListModel;
import news.SignResult;
import news.SignResultDialog;
import news.UserSession;

/**
 * Shows the daily sign-in dialog, either from a model passed in the intent or one fetched after a
 * login check.
 */
public class SignActivity extends BaseActivity implements SignListHost {

    private SignListModel signModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentModel();
        // No model in the intent means a manual open; the user must be logged in before the list
        // is fetched.
        if (signModel == null) {
            CheckChain.with(this)
                    .addCheck(new LoginCheck())
                    .setOnPassListener(new CheckChain.OnPassListener() {
                        @Override
                        public void onPass() {
                            fetchSignList();
                        }
                    }).setOnFailListener(new CheckChain.OnFailListener() {
                @Override
                public void onFail() {
                    closePage();
                }
            })
                    .start();
        } else {
            SignListDialog.showDialog(fragmentManager());
        }
    }

    private void fetchSignList() {
        DialogHolder.getDialog(this);
        SignApi.getInstance().requestSignList(new Callback<SignListModel>() {
            @Override
            public void onSuccess(SignListModel signModel) {
                DialogHolder.dismissDialog();
                SignActivity.this.signModel = signModel;
                SignListDialog.showDialog(fragmentManager());
            }

            @Override
            public boolean onFailure(int i, String s, SignListModel signModel) {
                DialogHolder.dismissDialog();
                // Closes the screen on failure, because without a model the dialog has nothing to
                // show.
                finish();
                return false;
            }
        });
    }

    //读取intent中model
    private void readIntentModel() {
        Intent intent = getIntent();
        if (intent != null) {
            signModel = (SignListModel) intent.getSerializableExtra(KEY_SIGN_LIST_MODEL);
        }
    }

    @Override
    public SignListModel getSignListModel() {
        return signModel;
    }

    @Override
    public void doSign() {
        DialogHolder.getDialog(this);
        SignApi.getInstance().sign(new Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult signModel) {
                //x天:1-7
                DialogHolder.dismissDialog();
                // Sign-in days run 1 to 7; an out-of-range server value is replaced by the count
                // already signed plus one. Example: 3 days signed gives day 4.
                if (signModel.day <= 0 || signModel.day > 7) {
                    // Assumes signModel was set by the intent or the fetch; it is null if sign is
                    // called before either.
                    signModel.day = SignActivity.this.signModel.signedDays + 1;
                }
                SignResultDialog.show(fragmentManager(), signModel);
            }

            @Override
            public boolean onFailure(int i, String s, SignResult resultSignModel) {
                DialogHolder.dismissDialog();
                closePage();
                return false;
            }
        });
    }

    @Override
    public void closePage() {
        finish();
    }

    private static final String KEY_SIGN_LIST_MODEL = "key.sign.list.model";

    /**
     * 显示签到页面
     *
     * @param pCheckShow 如果检查当天是否显示，设置为true。比如自动调用是否显示签到，具体看使用逻辑
     */
    public static void showSign(final Context pActivity, final boolean pCheckShow) {
        // Automatic calls show the page at most once a day and only when the user is logged in and
        // has not signed in today; manual calls always open it.
        if (pCheckShow) {
            if (UserSession.isLoggedIn()) {
                if (!isShownToday()) {//当天未显示
                    fetchAndStart(pActivity);
                }
            }
        } else {
            startSignActivity(pActivity, null);
        }
    }

    //网络获取model并启动activity
    private static void fetchAndStart(final Context pActivity) {
        SignApi.getInstance().requestSignList(new Callback<SignListModel>() {
            @Override
            public void onSuccess(SignListModel signModel) {
                if (!signModel.isSignedToday()) {//网络判断今日未签到
                    startSignActivity(pActivity, signModel);
                }
            }

            @Override
            public boolean onFailure(int i, String s, SignListModel signModel) {
                // Failures of this background check are returned as true and shown to no one, so a
                // failed fetch skips the page quietly.
                return true;
            }
        });
    }

    /**
     * 本地记录，今日是否显示
     */
    public static boolean isShownToday() {
        String currentDay = DateUtil.today();
        // Compares against the day stored by markShownToday; nothing here calls that method, so
        // callers must mark the day themselves.
        return TextUtils.equals(currentDay, PrefsUtil.getString("key.last.show.sign.day", ""));
    }

    /**
     * 标记当日显示过签到页面
     */
    public static void markShownToday() {
        PrefsUtil.putString("key.last.show.sign.day", DateUtil.today());
    }

    /**
     * 启动签到页
     */
    private static void startSignActivity(Context pActivity, SignListModel pModel) {
        Intent intent = new Intent(pActivity, SignActivity.class);
        // A null model is allowed and sends onCreate down the login-and-fetch path.
        intent.putExtra(KEY_SIGN_LIST_MODEL, pModel);
        pActivity.startActivity(intent);
    }
}
