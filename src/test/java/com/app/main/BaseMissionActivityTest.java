package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import news.BaseResponse;
import news.Callback;
import news.NewsApi;
import news.ServerOverride;
import news.UserInfo;
import news.UserSession;
import standin.ApiServer;

/** The missions every BaseMissionActivity starts: refresh the session user, retrying on failure. */
@RunWith(RobolectricTestRunner.class)
public class BaseMissionActivityTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
        System.setProperty(ServerOverride.PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerOverride.PROPERTY);
        server.stop();
    }

    private static List<String> userInfoRequests() {
        List<String> found = new ArrayList<>();
        for (String line : server.requests()) {
            if (line.contains("/api/user/userInfo")) {
                found.add(line);
            }
        }
        return found;
    }

    /** Waits until the requests sent in the background are answered. */
    private static void settle() throws InterruptedException {
        int seen = -1;
        while (seen != server.requests().size()) {
            seen = server.requests().size();
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
    }


    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void missionsRefreshTheUserAndGiveUpAfterFiveFailures() throws Exception {
        // signed out: five refused attempts
        settle();
        UserSession.clearSession(false); // UserSession keeps its user from one test's application to the next
        int start = userInfoRequests().size();
        BaseMissionActivity.startMissions();
        settle();
        assertEquals(start + 5, userInfoRequests().size());

        // a logged-in user whose balance grew on the server: the missions bring it into the session
        String mobile = "13700000001";
        final boolean[] done = new boolean[2];
        NewsApi.getInstance().sendSmsCode(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                done[0] = true;
            }
        }, mobile, "login", null, null);
        await(() -> done[0]);
        NewsApi.getInstance().loginBySms(new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                done[1] = true;
            }
        }, mobile, server.accounts.lastSmsCode(mobile));
        await(() -> done[1]);
        server.accounts.user(mobile).balance = 30;
        int before = userInfoRequests().size();
        BaseMissionActivity.startMissions();
        await(() -> UserSession.getUser().balance == 30);
        settle();
        assertEquals(before + 1, userInfoRequests().size());
        UserSession.clearSession(false);
    }
}
