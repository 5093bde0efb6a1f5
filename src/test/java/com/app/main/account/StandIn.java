package com.app.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import news.BaseResponse;
import news.Callback;
import news.NewsApi;
import news.ServerOverride;
import news.UserInfo;
import news.UserSession;
import standin.ApiServer;

/**
 * The account tests' link to the API stand-in: starts it with the app pointed at it, and logs a
 * user in through the app's own SMS login call, as the login screen does.
 */
public final class StandIn {

    private StandIn() {
    }

    public static ApiServer start() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty(ServerOverride.PROPERTY, server.baseUrl());
        return server;
    }

    public static void stop(ApiServer server) {
        System.clearProperty(ServerOverride.PROPERTY);
        server.stop();
    }

    /** Runs posted work until {@code done} holds, failing after 10 s. */
    public static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers {@code mobile} with {@code password} on the stand-in and logs it in by SMS. */
    public static UserInfo logIn(ApiServer server, String mobile, String password) {
        server.accounts.addUser(mobile, password);
        final AtomicReference<Object> sent = new AtomicReference<>();
        NewsApi.getInstance().sendSmsCode(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                sent.set(result);
            }

            @Override
            public boolean onError(int code, String message, BaseResponse result) {
                sent.set(message);
                return true;
            }
        }, mobile, "login", "", null);
        waitUntil("the SMS code", () -> sent.get() != null);
        final AtomicReference<Object> login = new AtomicReference<>();
        NewsApi.getInstance().loginBySms(new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                UserSession.saveUser(user);
                login.set(user);
            }

            @Override
            public boolean onError(int code, String message, UserInfo result) {
                login.set(message);
                return true;
            }
        }, mobile, server.accounts.lastSmsCode(mobile));
        waitUntil("the login", () -> login.get() != null);
        assertEquals(UserInfo.class, login.get().getClass());
        return (UserInfo) login.get();
    }
}
