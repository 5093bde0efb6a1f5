/*
 * Sets up process-wide services when the application starts. attachBaseContext installs multidex
 * and publishes the singleton before onCreate runs. onCreate initializes config, domains, crash
 * reporting, event tracking, push and activity tracking in every process. WeChat login, sharing,
 * user session, the refresh header, network monitoring, config fetch, update checks, ad listeners
 * and missions start only when the process name equals the package name, which is the default
 * process. Activity stack tracking registered in onCreate is undone in onTerminate.
 */
package com.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.app.login.wxsocialize.handler.UsercenterWxHandler;
import com.app.main.BaseMissionActivity;

import news.MultiDexHelper;
import news.ActivityStackManager;
import news.AppConfig2;
import news.AppInfoUtils;
import news.CrashHandler;
import news.PullHeaderFactory;
import news.PullHeader;
import news.PreferenceStats;
import news.SocialAuthManager;
import news.WeixinPlatform;
import news.UserSession;
import news.ConfigApi;
import news.DomainManager;
import news.PushHelper;
import news.ShareHelper;
import news.ChannelUtils;
import news.EventTracker;
import news.GameUpdateChecker;
import news.AppPullHeader;
import news.ApullListenerRegistry;
import news.DownloadMonitor;
import news.PolicyConfig;
import news.ServerOverride;

import online.prilevel.utils.NetworkMonitor;
import online.prilevel.widget.refresh.CoolRefreshView;

public class App extends Application {

    /**
     * Assigned in attachBaseContext, so getInstance returns null until the framework has attached
     * the base context.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDexHelper.install(this);
        // Set before onCreate, so anything started from onCreate can already reach the instance.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServerOverride.install();

        // 1 初始化async task
        initAsyncTask();

        // 2 初始化应用信息(渠道，平台，版本等信息)
        ChannelUtils.init(this);
        AppConfig2.init(this, "mijiuquwan", ChannelUtils.getChannel(), "41");

        // 3 域名控制
        DomainManager.getInstance().init(this);

        // 崩溃监控引擎
        String tags = AppInfoUtils.getVersionName(this) + "-" + AppInfoUtils.getVersionCode(this) + "-"
                + AppConfig2.getDeviceId();
        // Tags join version name, version code and device id with hyphens, e.g. name 1.0 and code
        // 5 give "1.0-5-" then the id. The id comes from AppConfig2, so AppConfig2.init must run
        // first.
        new CrashHandler().init("mijiuquwan", tags, false);

        // 4 事件统计
        EventTracker.init(this, ChannelUtils.getChannel());
        EventTracker.trackLaunch(this);

        // 仅在主进程中初始化
        if (TextUtils.equals(AppInfoUtils.getProcessName(this), getPackageName())) {
            // 注册微信登录处理
            registerWxHandler();

            // 分享初始化
            ShareHelper.registerWechatApp(this);

            // 5 初始化用户信息
            UserSession.init(this);

            // 6 注册下拉刷新头部
            initRefreshView();

            NetworkMonitor.getInstance().start(this);

            ConfigApi.fetchConfig(null);

            // 游戏更新检查
            GameUpdateChecker.check();

            initPlaceholder();

            // 广告: policies, download events
            PolicyConfig.init(this);
            ApullListenerRegistry.register(this);
            DownloadMonitor.register();

            BaseMissionActivity.startMissions();
        }

        // 初始化极光推送
        JPushInterface.setDebugMode(false);
        // Unlike the block above, push setup runs in every process of the app.
        JPushInterface.init(this);
        PushHelper.with(this).register();

        // activity栈管理
        ActivityStackManager.register(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The API level guard is needed because setWebContentsDebuggingEnabled only exists
            // from KitKat (API 19).
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // sp统计
        PreferenceStats.init(this);
    }

    private void initAsyncTask() {
        try {
            // Forces AsyncTask to load and statically initialize on the thread running onCreate.
            // Any failure is printed and ignored so startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    // 注册微信登录处理
    private void registerWxHandler() {
        // The handler class is passed by name, not as an instance.
        SocialAuthManager.getInstance(this).registerPlatform("weixin",
                new WeixinPlatform("YOUR_WX_APP_ID"), UsercenterWxHandler.class.getName());
    }

    private void initRefreshView() {
        CoolRefreshView.setPullHeaderFactory(new PullHeaderFactory() {

            @Override
            public PullHeader createHeader(Context paramContext) {
                return new AppPullHeader();
            }

            @Override
            public boolean isEnabled() {
                // Always reports the factory as disabled, whatever header createHeader would
                // build.
                return false;
            }
        });

    }

    private void initPlaceholder() {

    }

    @Override
    public void onLowMemory() {
        // Requests a garbage collection before the framework's own low-memory handling runs.
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // The framework only calls onTerminate in emulated environments, so on devices this
        // unregistration does not run.
        ActivityStackManager.unregister(this);
        super.onTerminate();
    }

}
