package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.FileProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import news.BaseResponse;
import news.Callback;
import news.NewsApi;
import news.PrefsUtil;
import news.ServerOverride;
import news.UserInfo;
import news.UserSession;
import standin.ApiServer;
import standin.WeChatStandIn;

/**
 * The tests' link to the stand-ins: starts the API stand-in with the app pointed at it, waits for
 * the app's background work, logs a user in through the app's own SMS login calls, as the login
 * screen does, and resets what the app keeps from one test's application to the next.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the API stand-in and points the app at it (app.server); stop it with stop. */
    public static ApiServer start() throws IOException {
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
        waitUntil(what, 10000, 0, done);
    }

    /**
     * Runs posted work until {@code done} holds, failing after {@code timeoutMillis}; with a
     * {@code stepMillis} above 0 each round also moves the clock on by that much (frames, delays).
     */
    public static void waitUntil(String what, long timeoutMillis, long stepMillis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            if (stepMillis > 0) {
                ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            } else {
                ShadowLooper.idleMainLooper();
            }
            sleep(10);
        }
    }

    /** Waits until the requests sent in the background are answered. */
    public static void settle(ApiServer server) {
        int seen = -1;
        while (seen != server.requests().size()) {
            seen = server.requests().size();
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper();
                sleep(10);
            }
        }
    }

    /** Makes a call of the app's API with a callback and waits: the result, or the error message. */
    public static <T> Object answer(String what, Consumer<Callback<T>> call) {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        call.accept(new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.set(result);
            }

            @Override
            public boolean onError(int code, String message, T result) {
                outcome.set(message);
                return true;
            }
        });
        waitUntil(what, () -> outcome.get() != null);
        return outcome.get();
    }

    /** Logs {@code mobile} in by SMS through the app's calls (a first SMS login registers it). */
    public static UserInfo logIn(ApiServer server, String mobile) {
        answer("the SMS code", (Callback<BaseResponse> sent) ->
                NewsApi.getInstance().sendSmsCode(sent, mobile, "login", "", null));
        Object login = answer("the login", (Callback<UserInfo> done) ->
                NewsApi.getInstance().loginBySms(done, mobile, server.accounts.lastSmsCode(mobile)));
        assertEquals(UserInfo.class, login.getClass());
        return (UserInfo) login;
    }

    /**
     * Registers {@code mobile} with {@code password} on the stand-in, logs it in by SMS and saves
     * the user as the login screen does.
     */
    public static UserInfo logIn(ApiServer server, String mobile, String password) {
        server.accounts.addUser(mobile, password);
        UserInfo user = logIn(server, mobile);
        UserSession.saveUser(user);
        return user;
    }

    /** A fresh phone: PrefsUtil and UserSession keep their state from one test's application to the next. */
    public static void freshState() {
        PrefsUtil.clear();
        UserSession.clearSession(false);
        forgetFileRoots();
    }

    /** FileProvider keeps the folders of the first application it served; each test has new ones. */
    public static void forgetFileRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the answers still on their way (one would log the user in again), then logs out. */
    public static void logOut(ApiServer server) {
        settle(server);
        UserSession.clearSession(false);
    }

    /** Puts WeChat's app (stand-in) on the phone: its package and the provider the open SDK asks. */
    public static void installWeChat() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(WeChatStandIn.packageInfo());
        Robolectric.setupContentProvider(WeChatStandIn.class, WeChatStandIn.PLUGIN_AUTHORITY);
        WeChatStandIn.reset();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
