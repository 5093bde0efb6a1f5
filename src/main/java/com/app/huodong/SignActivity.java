/*
 * Daily sign-in screen that shows SignListDialog and closes itself when the dialog is done. If a
 * SignInfo arrives in the intent, the dialog opens at once. Without one, a login check runs and
 * SignApi.doSign loads the data first. As the SignHost, the activity gives the dialog that
 * SignInfo, requests the award in onSignChanged and finishes in dismissDialog. The static showSign
 * decides whether to open the screen, optionally using a per-day mark in PrefsUtil and the
 * server's award state.
 */
package com.app.huodong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.base.BaseActivity;
import com.app.huodong.dialog.SignListDialog;

import news.Callback;
import news.TaskChain;
import news.DateUtil;
import news.DialogHolder;
import news.LoginCheckTask;
import news.PrefsUtil;
import news.SignApi;
import news.SignAward;
import news.SignHost;
import news.SignInfo;
import news.SignSuccessDialog;
import news.UserSession;

public class SignActivity extends BaseActivity implements SignHost {

    /**
     * Set from the intent or from the doSign reply before the dialog is shown, and onSignChanged
     * reads signCount from it.
     */
    private SignInfo signModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentModel();
        if (signModel == null) {
            if (new TaskChain(this)
                    .add(new LoginCheckTask())
                    .run()) {
                fetchSignList();
            } else {
                // When the chain's run reports false, the screen closes without loading.
                dismissDialog();
            }
        } else {
            SignListDialog.showDialog(getSupportFragmentManager());
        }
    }

    private void fetchSignList() {
        DialogHolder.getDialog(this);
        SignApi.getInstance().doSign(new Callback<SignInfo>() {
            @Override
            public void onSuccess(SignInfo signModel) {
                DialogHolder.dismissDialog();
                SignActivity.this.signModel = signModel;
                SignListDialog.showDialog(getSupportFragmentManager());
            }

            @Override
            public boolean onFailure(int i, String s, SignInfo signModel) {
                DialogHolder.dismissDialog();
                // Without data there is nothing to show, so a failed load closes the screen.
                finish();
                return false;
            }
        });
    }

    //读取intent中model
    private void readIntentModel() {
        Intent intent = getIntent();
        if (intent != null) {
            signModel = (SignInfo) intent.getSerializableExtra(KEY_SIGN_LIST_MODEL);
        }
    }

    @Override
    public SignInfo getSignInfo() {
        return signModel;
    }

    @Override
    public void onSignChanged() {
        DialogHolder.getDialog(this);
        SignApi.getInstance().receiveAward(new Callback<SignAward>() {
            @Override
            public void onSuccess(SignAward signModel) {
                //x天:1-7
                DialogHolder.dismissDialog();
                // A day outside 1..7 is replaced with the day after signCount, so day 0 with
                // signCount 3 becomes 4.
                if (signModel.day <= 0 || signModel.day > 7) {
                    signModel.day = SignActivity.this.signModel.signCount + 1;
                }
                SignSuccessDialog.show(getSupportFragmentManager(), signModel);
            }

            @Override
            public boolean onFailure(int i, String s, SignAward resultSignModel) {
                DialogHolder.dismissDialog();
                // A failed award request also closes the screen, through dismissDialog.
                dismissDialog();
                return false;
            }
        });
    }

    @Override
    public void dismissDialog() {
        finish();
    }

    private static final String KEY_SIGN_LIST_MODEL = "key.sign.list.model";

    /**
     * 显示签到页面
     *
     * @param pCheckShow 如果检查当天是否显示，设置为true。比如自动调用是否显示签到，具体看使用逻辑
     */
    public static void showSign(final Context pActivity, final boolean pCheckShow) {
        // With pCheckShow, the screen opens only for a logged-in user not marked for today whose
        // award is still unreceived. Without it, the activity starts with no model and loads its
        // data itself.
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
        SignApi.getInstance().doSign(new Callback<SignInfo>() {
            @Override
            public void onSuccess(SignInfo signModel) {
                // Opens only when the server says today's award is not yet received, and passes
                // the loaded model so the activity makes no second request.
                if (!signModel.isAwardReceived()) {//网络判断今日未签到
                    startSignActivity(pActivity, signModel);
                }
            }

            @Override
            public boolean onFailure(int i, String s, SignInfo signModel) {
                return true;
            }
        });
    }

    /**
     * 本地记录，今日是否显示
     */
    public static boolean isShownToday() {
        String currentDay = DateUtil.today();
        // Plain string equality between DateUtil.today() and the day saved by markShownToday.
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
    private static void startSignActivity(Context pActivity, SignInfo pModel) {
        Intent intent = new Intent(pActivity, SignActivity.class);
        // A null model is allowed, and it makes onCreate take the login-check and fetch path.
        intent.putExtra(KEY_SIGN_LIST_MODEL, pModel);
        pActivity.startActivity(intent);
    }
}
