package com.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.app.StandIn;
import com.app.WithStandIn;
import com.app.login.AllLoginActivity;
import com.app.main.MainActivity;
import com.danji.game.R;
import com.app.sharesdk.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import news.HomeFragment;
import news.TestAds;
import news.ServerOverride;
import news.UserInfo;
import news.UserSession;

import online.prilevel.widget.tab.FinalTabHost;

import standin.AdServer;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest extends WithStandIn {

    public static final String PAGE = "https://mini.app.example/game/ddz.html";

    /**
     * The command a button of the page hands to the bridge (its data-bridge attribute, passed to
     * mijiuquwan.runOnJavaScript by the page's script), read from the page as the stand-in serves it.
     */
    public static String pageCommand(String url, String button) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("mijiuquwan.runOnJavaScript(this.getAttribute('data-bridge'))"));
        Matcher m = Pattern.compile("id=\"" + button + "\" data-bridge='([^']*)'").matcher(html);
        assertTrue(m.find());
        return m.group(1);
    }

    /** PrefsUtil keeps the first run's preferences for the whole JVM: leave no login behind. */
    @After
    public void forgetLogin() {
        UserSession.logout();
    }

    /** Opens the page as the app does (BrowserActivity.start), with the intent it builds. */
    private static BrowserActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity.start(app, url, "");
        return launch(shadowOf(app).getNextStartedActivity());
    }

    /** Creates the browser with the intent the app built; the page loads as the screen is created. */
    private static BrowserActivity launch(Intent intent) {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).create();
        assertEquals(intent.getStringExtra("url"), shadowOf(controller.get().webView).getLastLoadedUrl());
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Starts the app's main screen and taps the first game of the hall, as a user would. */
    private static BrowserActivity openFirstGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.start(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        HomeFragment home = (HomeFragment) ((FinalTabHost) main.findViewById(android.R.id.tabhost)).getCurrentFragment();
        RecyclerView games = home.getView().findViewById(R.id.game_list);
        StandIn.waitUntil("the hall's games", 5000, 10, () -> games.isShown() && games.getChildCount() > 0);
        games.getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAGE, intent.getStringExtra("url"));
        return launch(intent);
    }

    /** The object the page's script calls, as the activity registers it on the WebView. */
    private static RunJavaScript bridge(BrowserActivity activity) {
        return (RunJavaScript) shadowOf(activity.webView).getJavascriptInterface("mijiuquwan");
    }

    @Test
    public void gamePageAsksForLoginAndGetsTheResultThroughItsCallback() throws Exception {
        BrowserActivity activity = openFirstGame();

        bridge(activity).runOnJavaScript(pageCommand(PAGE, "login"));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AllLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);

        UserInfo user = new UserInfo();
        user.userId = "1001";
        UserSession.saveUser(user);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:android.success({\"code\":100,\"status\":1,\"callback\":\"onLogin\",\"message\":\"\"})",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void pageOpensAnotherPageOrTheShareSheet() throws Exception {
        BrowserActivity activity = open(PAGE);

        bridge(activity).runOnJavaScript(pageCommand(PAGE, "welcome"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://mini.app.example/act/welcome.html", next.getStringExtra("url"));
        assertEquals("新手福利", next.getStringExtra("title"));

        bridge(activity).runOnJavaScript(pageCommand(PAGE, "share"));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("欢乐斗地主", share.getStringExtra("key.title"));
        assertEquals(PAGE, share.getStringExtra("key.url"));

        bridge(activity).runOnJavaScript("not json");
        ShadowLooper.idleMainLooper();
        assertEquals("页面打开失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageAsksForAnAdvertAndGetsTheFailureWhenThereIsNone() throws Exception {
        BrowserActivity activity = open(PAGE);
        bridge(activity).runOnJavaScript(pageCommand(PAGE, "advert"));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StandIn.waitUntil("a toast", 5000, 0, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("广告加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageShowsAnAdvertAndHearsWhenItIsClosed() throws Exception {
        AdServer ads = new AdServer();
        ApiServer api = TestAds.serve(ads);
        try {
            BrowserActivity activity = open(PAGE);
            bridge(activity).runOnJavaScript(pageCommand(PAGE, "advert"));
            View advert = activity.findViewById(R.id.ad_video_root);
            StandIn.waitUntil("the advert", () -> advert.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, advert.getVisibility());
            assertFalse(ads.getAdRequests().isEmpty());

            // the video never starts playing here, so its loading dialog stays up: back closes it first
            ShadowDialog.getLatestDialog().onBackPressed();
            ShadowLooper.idleMainLooper();
            activity.onBackPressed(); // then closes the advert, not the page
            assertEquals(View.GONE, advert.getVisibility());
            assertFalse(activity.isFinishing());
            assertEquals("javascript:android.success({\"code\":1203,\"status\":0,\"callback\":\"\",\"message\":\"\"})",
                    shadowOf(activity.webView).getLastLoadedUrl());
        } finally {
            TestAds.stop(api, ads);
            System.setProperty(ServerOverride.PROPERTY, server.baseUrl());
        }
    }

    @Test
    public void pageTogglesTitleBarAndPullToRefresh() {
        BrowserActivity activity = open(PAGE);
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        bridge(activity).runOnJavaScript("{\"code\":1204,\"code_params\":{\"isShow\":\"1\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.titleBar.getVisibility());

        assertTrue(activity.refreshView.isEnabled());
        bridge(activity).runOnJavaScript("{\"code\":1200}");
        ShadowLooper.idleMainLooper();
        assertFalse(activity.refreshView.isEnabled());
    }

    @Test
    public void pullingThePageDownReloadsIt() {
        BrowserActivity activity = open(PAGE);
        pull(activity.refreshView);
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertTrue(activity.refreshView.isRefreshing());
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, PAGE);
        assertFalse(activity.refreshView.isRefreshing());
    }

    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        ShadowLooper.idleMainLooper();
    }
}
