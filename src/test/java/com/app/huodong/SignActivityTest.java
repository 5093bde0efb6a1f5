package com.app.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.StandIn;
import com.app.WithStandIn;
import com.app.login.AllLoginActivity;
import com.app.main.MainActivity;
import com.danji.game.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import news.Callback;
import news.SignApi;
import news.SignAward;
import news.UserSession;
import online.prilevel.widget.tab.FinalTabHost;

/** The daily sign-in page against the stand-in server, opened as the home page's sign button opens it. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest extends WithStandIn {

    private static int nextMobile;

    /** Logs a new user in by SMS code through the app's service; returns the user id. */
    private static String login() {
        StandIn.logIn(server, "1390000" + String.format("%04d", nextMobile++));
        return UserSession.getUser().userId;
    }

    /** Signs today in through the app's own call, as a page opened elsewhere does. */
    private static void signElsewhere(String what) {
        Object award = StandIn.answer(what, (Callback<SignAward> done) -> SignApi.getInstance().receiveAward(done));
        assertTrue(what, award instanceof SignAward);
    }

    /** Opens the sign page as a manual tap does: SignActivity.showSign(host, false). */
    private static SignActivity openSignPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignActivity.showSign(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
    }

    private static View dialogView(SignActivity activity, String tag) {
        StandIn.waitUntil(tag + " shown", () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static List<View> viewsWithId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsWithId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : viewsWithId(root, id)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** PrefsUtil and UserSession keep their state from one test's application to the next. */
    @Before
    public void freshState() {
        StandIn.freshState();
    }

    @After
    public void logOut() {
        StandIn.logOut(server);
    }

    @Test
    public void signPageShowsTheDaysAndAwardsOfTheStandIn() throws Exception {
        login();
        View list = dialogView(openSignPage(), "SignListDialog");

        assertEquals(Arrays.asList("1天", "2天", "3天", "4天", "5天", "6天", "7天"), texts(list, R.id.day_view));
        assertEquals(Arrays.asList("10", "10", "20", "20", "30", "30", "随机"), texts(list, R.id.shell_view));
        LocalDate today = LocalDate.now();
        assertEquals("活动时间：" + today + "~" + today.plusDays(6), ((TextView) list.findViewById(R.id.date_range)).getText().toString());
        TextView confirm = list.findViewById(R.id.confirm_button);
        assertEquals("签到领取奖励", confirm.getText().toString());
        assertTrue(confirm.isEnabled());
        assertTrue(viewsWithId(list, R.id.award_view).get(0).isSelected()); // day 1 is next
    }

    @Test
    public void signingInRecordsTodayAndShowsTheAward() throws Exception {
        String userId = login();
        SignActivity activity = openSignPage();
        View list = dialogView(activity, "SignListDialog");

        list.findViewById(R.id.confirm_button).performClick();
        View success = dialogView(activity, "SignSuccessDialog");
        assertEquals("获得10钻石", ((TextView) success.findViewById(R.id.shell_view)).getText().toString());
        assertEquals(Collections.singletonList(LocalDate.now()), server.accounts.signIns(userId));
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the success dialog closes itself
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        String userId = login();
        signElsewhere("signed once");

        View list = dialogView(openSignPage(), "SignListDialog");
        TextView confirm = list.findViewById(R.id.confirm_button);
        assertEquals("今日奖励已领取", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
        assertFalse(viewsWithId(list, R.id.award_view).get(0).isEnabled()); // day 1 drawn as signed
        assertEquals(1, server.accounts.signIns(userId).size());
    }

    @Test
    public void aPageOpenedBeforeSigningElsewhereGetsTheServersRefusal() throws Exception {
        String userId = login();
        // the automatic check at the home page passes the fetched, still unsigned list to the page
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignActivity.showSign(host, true);
        StandIn.waitUntil("page started", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        View list = dialogView(activity, "SignListDialog");
        SignActivity.showSign(host, true); // shown once a day at most
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(host).getNextStartedActivity());

        signElsewhere("signed elsewhere");

        list.findViewById(R.id.confirm_button).performClick();
        StandIn.waitUntil("refused", activity::isFinishing);
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.accounts.signIns(userId).size());
    }

    @Test
    public void signingInWhileLoggedOutOpensTheLoginFirst() throws Exception {
        // the app's start without a login: the home page's sign button
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.start(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        FinalTabHost tabs = main.get().findViewById(android.R.id.tabhost);
        int requests = server.requests().size();
        tabs.getCurrentFragment().getView().findViewById(R.id.btn_sign).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());

        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        while (login != null && login.requestCode != 360) { // the login is asked for under code 360
            login = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(AllLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        StandIn.settle(server);
        List<String> sent = server.requests();
        assertFalse(sent.subList(requests, sent.size()).stream().anyMatch(line -> line.contains("signAct")));
        main.pause().stop().destroy();
    }
}
