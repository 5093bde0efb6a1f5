/*
 * Base for the app's activities that ties two cross-cutting behaviours to the lifecycle. Each
 * instance registers a receiver for the close-all action in onCreate and unregisters it in
 * onDestroy, so one broadcastCloseAll call finishes every instance still alive. A subclass opts
 * into the immersive status bar by returning true from isImmersionEnabled; the bar is then applied
 * on every onStart and released in onDestroy. Event bus registration is not tied to the lifecycle:
 * subclasses call registerBus and unregisterBus themselves.
 */
package com.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.danji.game.R;

import news.AppEventBus;
import news.BroadcastHelper;
import news.StatusBarBuilder;

/**
 * 应用程序Activity的基类,用于处理状态栏、全局广播等杂项
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 关闭所有Activity的广播消息
     */
    private final static String ACTION_CLOSE_ALL_ACTIVITY = "action.close.all.activity";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter uses the same action string that broadcastCloseAll sends, so sender and
        // filter must stay in step.
        BroadcastHelper.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE_ALL_ACTIVITY));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isImmersionEnabled()) {
            // Runs on every start, not only the first, so the status bar is applied again after
            // returning from another screen.
            applyImmersion();
        }
    }

    @Override
    protected void onDestroy() {
        if (isImmersionEnabled()) {
            releaseImmersion();
        }
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        BroadcastHelper.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * The return type is inferred from the assignment target, so callers need no cast; a wrong
     * target type fails with ClassCastException at the call site.
     */
    public <T extends View> T findView(final int resId) {
        return findViewById(resId);
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            finish();
        }
    };

    /**
     * 关闭所有Activity
     *
     * @param context 上下文对象
     */
    public static void broadcastCloseAll(final Context context) {
        Intent broadcastIntent = new Intent(ACTION_CLOSE_ALL_ACTIVITY);
        BroadcastHelper.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * 是否使用沉浸状态栏
     *
     * @return 是否使用沉浸状态栏
     */
    public boolean isImmersionEnabled() {
        return false;
    }

    /**
     * 启用沉浸式状态栏
     */
    protected void applyImmersion() {
        StatusBarBuilder.of(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.transparent)
            .darkFont(false).apply();
    }

    /**
     * 禁用沉浸状态栏
     */
    protected void releaseImmersion() {
        StatusBarBuilder.of(this).release();
    }

    /**
     * 注册EventBus
     */
    public void registerBus() {
        // The isRegistered check keeps repeated calls from registering this activity more than
        // once.
        if (!AppEventBus.getDefault().isRegistered(this)) {
            AppEventBus.getDefault().register(this);
        }
    }

    /**
     * 解注册EventBus
     */
    public void unregisterBus() {
        if (AppEventBus.getDefault().isRegistered(this)) {
            AppEventBus.getDefault().unregister(this);
        }
    }

}
