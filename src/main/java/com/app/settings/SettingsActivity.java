/*
 * Runs the settings screen. The push switch reads and writes PushSwitch directly, and the other
 * rows go through onClick to clear app data, clear image caches, check for upgrades, open
 * AboutActivity or log out. Destructive actions first ask for confirmation through DialogFactory,
 * and both the clear-data and logout paths end by calling UserSession.logout and starting
 * MainActivity. Image clean-up runs on RxJava schedulers while a holder dialog is up, and the
 * upgrade checker is created once and reused.
 */
package com.app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.base.BaseImmersionActivity;
import com.app.main.MainActivity;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import news.AppConfig2;
import news.PrefsUtil;
import news.ToastUtil;
import news.SessionStore;
import news.UserSession;
import news.NewsApi;
import news.Callback;
import news.BaseResponse;
import news.PushSwitch;
import news.UpgradeChecker;
import news.DialogFactory;
import news.DialogHolder;
import news.ImageLoader2;

import online.prilevel.widget.SwitchButton;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingsActivity extends BaseImmersionActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing SettingsActivity in the task and finishes the
     * activities above it, instead of stacking a second copy.
     */
    protected static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Created lazily on the first upgrade check and kept for the life of the activity.
     */
    private UpgradeChecker upgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        TitleBarLayout titleBar = (TitleBarLayout) findView(R.id.title_bar);
        titleBar.setTitle(R.string.settings);

        // 推送开关设置
        SwitchButton pushSwitch = (SwitchButton) findView(R.id.push_switch);
        // The saved state is applied before the listener is attached, so loading it does not write
        // it back through PushSwitch.setEnabled.
        pushSwitch.setCheckedImmediatelyNoEvent(PushSwitch.isEnabled());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Takes effect at once, because JPushReceiver reads PushSwitch.isEnabled for each
                // incoming message before showing it.
                PushSwitch.setEnabled(isChecked);
            }
        });

        findView(R.id.clear_app_cache).setOnClickListener(this);

        findView(R.id.clear_image_cache).setOnClickListener(this);
        findView(R.id.check_upgrade).setOnClickListener(this);
        findView(R.id.about).setOnClickListener(this);

        findView(R.id.logout_button).setOnClickListener(this);

        TextView versionNameView = (TextView) findView(R.id.version_name);
        versionNameView.setText("V" + AppConfig2.getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_app_cache:
                clearAppCache();
                break;
            case R.id.clear_image_cache:
                clearImageCache();
                break;
            case R.id.check_upgrade:
                checkUpgrade();
                break;
            case R.id.about:
                AboutActivity.start(this);
                break;
            case R.id.logout_button:
                logout();
                break;
        }
    }

    /**
     * After confirmation, this wipes preferences, clears the session store when one exists, logs
     * the user out and returns to MainActivity. Cancel only closes the dialog.
     */
    private void clearAppCache() {
        DialogFactory.showDialog(this,
                "清除数据将会退出当前登录状态，是否确认清除？",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PrefsUtil.clear();
                        SessionStore sessionStore = UserSession.getSessionStore();
                        // getSessionStore can return null, in which case only the store step is
                        // skipped and the logout still runs.
                        if (sessionStore != null) {
                            sessionStore.clear();
                        }
                        UserSession.logout();
                        MainActivity.start(SettingsActivity.this);
                    }
                },
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void clearImageCache() {
        DialogFactory.showDialog(this, "确认清除图片缓存数据吗？",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Shown here and dismissed by whichever of the success or error actions
                        // runs, so the two calls stay paired.
                        DialogHolder.getDialog(SettingsActivity.this);
                        // subscribeOn(Schedulers.io()) makes the first map, the disk-cache clear,
                        // run on an IO thread. observeOn then moves the memory-cache clear and
                        // both result actions to the main thread. The loader itself is obtained by
                        // just() on the calling thread.
                        Observable.just(ImageLoader2.with((Context) SettingsActivity.this))
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<ImageLoader2, ImageLoader2>() {
                                    @Override
                                    public ImageLoader2 call(ImageLoader2 imageLoader2) {
                                        imageLoader2.clearDiskCache();
                                        return imageLoader2;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new Func1<ImageLoader2, ImageLoader2>() {
                                    @Override
                                    public ImageLoader2 call(ImageLoader2 imageLoader2) {
                                        imageLoader2.clearMemoryCache();
                                        return imageLoader2;
                                    }
                                })
                                .subscribe(new Action1<ImageLoader2>() {
                                    @Override
                                    public void call(ImageLoader2 imageLoader2) {
                                        DialogHolder.dismissDialog();
                                        ToastUtil.show(SettingsActivity.this, "清理成功");
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        DialogHolder.dismissDialog();
                                        ToastUtil.show(SettingsActivity.this, "清理失败");
                                    }
                                });
                    }
                },
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Passes true to the checker's constructor, and the same instance serves every later tap.
     */
    private void checkUpgrade() {
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeChecker(this, true);
        }
        upgradeDialog.checkUpdate();
    }

    private void logout() {
        DialogFactory.showDialog(this, "确定退出登录？",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The server logout is only fired off: its success handler is empty and
                        // onError returns true. The local logout below runs at once, without
                        // waiting for either outcome.
                        NewsApi.getInstance().logout(new Callback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                            }

                            @Override
                            public boolean onError(int code, String message, BaseResponse response) {
                                return true;
                            }
                        });
                        UserSession.logout();
                        MainActivity.start(SettingsActivity.this);
                    }
                },
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
