package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.StandIn;
import com.app.login.AllLoginActivity;
import com.app.widget.BannerView;
import com.danji.game.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import news.AccountFragment;
import news.HomeFragment;
import news.NoticeDialog;
import news.ServerOverride;
import news.TabWidgetItem;
import news.UpgradeChecker;
import news.UpgradeInfo;
import news.UserSession;
import online.prilevel.widget.refresh.CoolRefreshView;
import online.prilevel.widget.tab.FinalTabHost;
import online.prilevel.widget.tab.custom.TabWidget;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ApiServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        StandIn.freshState(); // no config cached by an earlier test
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandIn.stop(server);
    }

    /** Starts the main screen with the intent MainActivity.start builds. */
    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.start(app);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The screen's waits move the clock, 10 ms a round, for 5 s at most. */
    private static void waitUntil(String what, BooleanSupplier condition) {
        StandIn.waitUntil(what, 5000, 10, condition);
    }

    private static FinalTabHost tabHost(MainActivity activity) {
        return activity.findViewById(android.R.id.tabhost);
    }

    private static String tabTitle(TabWidget tabs, int index) {
        TabWidgetItem item = (TabWidgetItem) tabs.getChildAt(index);
        return ((TextView) item.getTabView().findViewById(R.id.tab_title)).getText().toString();
    }

    private static JsonObject game(String title) {
        JsonObject game = new JsonObject();
        game.addProperty("title", title);
        game.addProperty("desc", title + "简介");
        game.addProperty("img", "https://img.app.example/" + title + ".png");
        return game;
    }

    private void serveGames(String... titles) {
        JsonArray games = server.content.games;
        while (games.size() > 0) {
            games.remove(0);
        }
        for (String title : titles) {
            games.add(game(title));
        }
    }

    private static int shownGames(HomeFragment home) {
        RecyclerView list = home.getView().findViewById(R.id.game_list);
        return list.isShown() ? list.getChildCount() : 0;
    }

    @Test
    public void showsHomeAndAccountTabs() {
        MainActivity activity = launch();
        FinalTabHost host = tabHost(activity);
        TabWidget tabs = host.getTabWidget();
        assertEquals(2, tabs.getChildCount());
        assertEquals("游戏", tabTitle(tabs, 0));
        assertEquals("我的", tabTitle(tabs, 1));
        assertTrue(host.getCurrentFragment() instanceof HomeFragment);

        tabs.getChildAt(1).performClick();
        assertEquals(1, host.getCurrentTab());
        assertTrue(host.getCurrentFragment() instanceof AccountFragment);
        assertTrue(host.getCurrentFragment().getView().isShown());
    }

    @Test
    public void homeShowsTheServersGamesAndBanner() throws Exception {
        serveGames("斗地主", "麻将", "象棋");
        HomeFragment home = (HomeFragment) tabHost(launch()).getCurrentFragment();
        waitUntil("three games shown", () -> shownGames(home) == 3);
        RecyclerView list = home.getView().findViewById(R.id.game_list);
        TextView title = list.getChildAt(1).findViewById(R.id.tv_game_title);
        assertEquals("麻将", title.getText().toString());
        BannerView banner = home.getView().findViewById(R.id.banner_view);
        assertTrue(banner.isShown());
        assertEquals(2, banner.getItems().size());
    }

    @Test
    public void pullToRefreshReloadsTheGames() throws Exception {
        serveGames("斗地主", "麻将");
        HomeFragment home = (HomeFragment) tabHost(launch()).getCurrentFragment();
        waitUntil("two games shown", () -> shownGames(home) == 2);

        serveGames("斗地主", "麻将", "象棋", "五子棋");
        CoolRefreshView refresh = home.getView().findViewById(R.id.refresh_view);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        waitUntil("four games shown", () -> shownGames(home) == 4);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void failedLoadShowsTheErrorStateAndRetriesOnTap() throws Exception {
        server.refuse("app.example");
        HomeFragment home = (HomeFragment) tabHost(launch()).getCurrentFragment();
        waitUntil("error shown", () -> shownText(home.getView(), "加载失败，点击重试") != null);
        assertFalse(home.getView().findViewById(R.id.refresh_view).isShown());

        server.allow("app.example");
        shownText(home.getView(), "加载失败，点击重试").performClick();
        waitUntil("games shown", () -> shownGames(home) == 4);

        // Once something has loaded, a failed refresh keeps it on screen.
        server.refuse("app.example");
        pull(home.getView().findViewById(R.id.refresh_view));
        waitUntil("refresh ended", () -> !((CoolRefreshView) home.getView().findViewById(R.id.refresh_view)).isRefreshing());
        assertEquals(4, shownGames(home));
        assertNull(shownText(home.getView(), "加载失败，点击重试"));
    }

    @Test
    public void accountTabShowsLoggedOutThenTheUsersNameAfterLogin() throws Exception {
        MainActivity activity = launch();
        FinalTabHost host = tabHost(activity);
        host.getTabWidget().getChildAt(1).performClick();
        AccountFragment account = (AccountFragment) host.getCurrentFragment();
        TextView name = account.getView().findViewById(R.id.user_name);
        ShadowLooper.idleMainLooper();
        assertEquals("未登录", name.getText().toString());
        name.performClick(); // the login entry
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllLoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen covers the main screen while the user logs in, as LoginBySmsActivity does.
        controller.pause();
        UserSession.saveUser(StandIn.logIn(server, "13800138000")); // saved as the login screen does
        controller.resume();
        waitUntil("user's name shown", () -> "用户8000".equals(name.getText().toString()));
    }

    @Test
    public void configWithOtherTabsRebuildsThem() throws Exception {
        JsonObject tabConfig = server.content.indexInfo.getAsJsonObject("tabConfig");
        JsonArray tabs = tabConfig.getAsJsonArray("tabs");
        tabs.add(tabs.remove(0)); // my, home
        tabConfig.addProperty("default_id", "my");

        FinalTabHost host = tabHost(launch());
        waitUntil("account tab first", () -> host.getCurrentFragment() instanceof AccountFragment);
        assertEquals(0, host.getCurrentTab());
        assertEquals("我的", tabTitle(host.getTabWidget(), 0));
        assertEquals("游戏", tabTitle(host.getTabWidget(), 1));
        assertEquals(2, host.getTabWidget().getChildCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradeOfferedByTheServerShowsTheDialog() throws Exception {
        server.content.upgrade.addProperty("version", 42);
        server.content.upgrade.addProperty("versionName", "1.1.0");
        launch();
        waitUntil("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(shownText(dialog.getWindow().getDecorView(), "发现新版本"));
        assertNotNull(shownText(dialog.getWindow().getDecorView(), "检测到新版本 1.1.0\n修复已知问题"));
        assertNotNull(shownText(dialog.getWindow().getDecorView(), "立即更新"));
        assertNotNull(shownText(dialog.getWindow().getDecorView(), "以后再说"));

        // Taken, the APK downloads and the finished notification opens the installer on it.
        server.content.apk = new byte[20000];
        ServerOverride.install(); // the download goes through HttpURLConnection
        shownText(dialog.getWindow().getDecorView(), "立即更新").performClick();
        shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitUntil("download finished", () -> shadowOf(notifications).getNotification(100) != null
                && shadowOf(notifications).getNotification(100).contentIntent != null
                && shadowOf(shadowOf(notifications).getNotification(100).contentIntent).getSavedIntent().getData() != null);
        Intent install = shadowOf(shadowOf(notifications).getNotification(100).contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void upgradeIsOfferedOnlyWhenNewerAndNotAgainTheDayItIsPutOff() throws Exception {
        MainActivity activity = launch();
        new UpgradeChecker(activity, false).handleResult(upgrade(41, "1.0.0", 0));
        assertNull(ShadowDialog.getLatestDialog());

        new UpgradeChecker(activity, false).handleResult(upgrade(41, "1.0.1", 0)); // same code, newer name
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered.isShowing());
        shownText(offered.getWindow().getDecorView(), "以后再说").performClick();
        assertFalse(offered.isShowing());

        ShadowDialog.reset();
        new UpgradeChecker(activity, false).handleResult(upgrade(41, "1.0.1", 0));
        assertNull(ShadowDialog.getLatestDialog());

        // Below min_version the upgrade is forced: offered anyway, and it can only be taken or quit.
        new UpgradeChecker(activity, false).handleResult(upgrade(41, "1.0.1", 42));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
        assertNotNull(shownText(forced.getWindow().getDecorView(), "退出应用"));
    }

    private static UpgradeInfo upgrade(int versionCode, String versionName, int minVersion) {
        UpgradeInfo info = new UpgradeInfo();
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.minVersion = minVersion;
        info.percent = 100;
        return info;
    }

    @Test
    public void noticeFromTheConfigShowsItsDialog() throws Exception {
        server.content.indexInfo.getAsJsonObject("notice_dialog").addProperty("is_open", 1);
        launch();
        waitUntil("notice shown", () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.close_button).performClick();
        assertFalse(notice.isShowing());
    }

    /** A finger dragging the page down and letting go, as a user pulls to refresh. */
    private static void pull(CoolRefreshView refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 450; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    /** The shown TextView under root with exactly this text, or null. */
    private static View shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
