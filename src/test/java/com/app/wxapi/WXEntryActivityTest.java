package com.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import android.content.Intent;
import android.widget.CheckBox;

import com.app.StandIn;
import com.app.WithStandIn;
import com.app.login.AllLoginActivity;
import com.app.main.MainActivity;
import com.danji.game.R;

import java.util.concurrent.TimeUnit;

import com.app.main.account.BindMobileActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import news.LastLoginStore;
import news.PrefsUtil;
import news.AccountFragment;
import news.UserSession;

import online.prilevel.widget.tab.FinalTabHost;

import standin.WeChatStandIn;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends WithStandIn {

    private Application app;

    @Before
    public void installWeChat() {
        // the login screen's animation restarts itself: frames run only when the clock moves
        ShadowChoreographer.setPaused(true);
        // a fresh phone: PrefsUtil keeps what an earlier test's application stored
        PrefsUtil.clear();
        UserSession.logout();
        app = RuntimeEnvironment.getApplication();
        StandIn.installWeChat();
    }

    /** PrefsUtil keeps the first run's preferences for the whole JVM: leave no login behind. */
    @After
    public void forgetLogin() {
        UserSession.logout();
        LastLoginStore.setLastLogin("all");
    }

    /** From the main screen's account tab, taps the login entry and accepts the agreement. */
    private Activity openLoginScreen() {
        MainActivity.start(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        FinalTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ((AccountFragment) tabs.getCurrentFragment()).getView().findViewById(R.id.user_name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AllLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(AllLoginActivity.class, intent).setup().get();
        ((CheckBox) login.findViewById(R.id.cbx_login_protocol)).setChecked(true);
        return login;
    }

    /** Taps the login screen's WeChat button; returns the auth request WeChat received. */
    private SendAuth.Req askWeChat(Activity loginScreen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the button's debounce
        loginScreen.findViewById(R.id.login_weixin).performClick();
        WeChatStandIn.Received received = WeChatStandIn.receive(shadowOf(app).getNextStartedActivity());
        assertNotNull(received);
        return (SendAuth.Req) received.request;
    }

    @Test
    public void confirmedWeChatAuthLogsTheUserIn() throws Exception {
        Activity loginScreen = openLoginScreen();
        SendAuth.Req req = askWeChat(loginScreen);
        assertEquals("user_center_auth", req.state);

        Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.confirm()).setup();
        StandIn.waitUntil("the next screen", 5000, 10, () -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        Intent next = shadowOf(loginScreen).getNextStartedActivity();
        assertTrue(server.requests().toString().contains("oauth/login"));
        assertTrue(UserSession.getUser().nickName.startsWith("微信用户"));
        assertEquals("weixin", LastLoginStore.getLastLogin());
        // a WeChat account has no mobile yet: the code goes on to bind one
        assertEquals(BindMobileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelledOrDeniedAuthShowsTheMessage() {
        Activity loginScreen = openLoginScreen();
        askWeChat(loginScreen);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.cancel()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        askWeChat(loginScreen);
        Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.deny()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("weixin authorize error (-4):用户拒绝授权", ShadowToast.getTextOfLatestToast());
        assertTrue(!loginScreen.isFinishing());
    }
}
