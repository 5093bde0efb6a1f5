package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.StandIn;
import com.app.WithStandIn;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's request paths against the stand-in: Retrofit services with their interceptors,
 * converters and callbacks; the Apache client of the comment calls; HttpURLConnection of the app
 * detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest extends WithStandIn {

    /** What a callback got: the result, or the error code and message. */
    static final class Outcome<T> implements Callback<T> {
        final AtomicReference<Object> done = new AtomicReference<>();
        T result;
        int code;
        String msg;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done.set("ok");
        }

        @Override
        public boolean onError(int errorCode, String errorMsg, T result) {
            code = errorCode;
            msg = errorMsg;
            done.set("error");
            return false;
        }

        Outcome<T> await() {
            StandIn.waitUntil("an answer", () -> done.get() != null);
            assertNotNull("no answer", done.get());
            return this;
        }
    }

    private static List<String> requestsFor(String pathPart) {
        List<String> found = new ArrayList<>();
        for (String line : server.requests()) {
            if (line.contains(pathPart)) {
                found.add(line);
            }
        }
        return found;
    }

    @Test
    public void smsLoginThenCallsCarryCommonParamsAndSessionCookie() throws Exception {
        Outcome<BaseResponse> sent = new Outcome<>();
        NewsApi.getInstance().sendSmsCode(sent, "13800138000", "login", null, null);
        assertEquals("ok", sent.await().done.get());
        String code = server.accounts.lastSmsCode("13800138000");

        Outcome<UserInfo> login = new Outcome<>();
        NewsApi.getInstance().loginBySms(login, "13800138000", code);
        assertEquals("ok", login.await().done.get());
        String userId = server.accounts.user("13800138000").userId;
        assertEquals(userId, login.result.userId);
        assertEquals(userId, UserSession.getUser().userId);

        // a call on another host: only answered for the session's UU/UT cookie
        Outcome<SignInfo> sign = new Outcome<>();
        SignApi.getInstance().doSign(sign);
        assertEquals("ok", sign.await().done.get());
        assertEquals(7, sign.result.awards.size());
        assertFalse(sign.result.isAwardReceived());

        String query = requestsFor("app.example GET /api/signAct/doSign").get(0);
        for (String param : new String[] {"source=app_mini", "os=android", "uid=" + userId, "v=41", "vn=1.0.0",
                "dist=", "nt=", "d=" + AppConfig2.getDeviceId(), "osver=", "rd="}) {
            assertTrue(param + " in " + query, query.contains("&" + param) || query.contains("?" + param));
        }
    }

    @Test
    public void errorEnvelopeReachesTheCallbackAsApiException() throws Exception {
        Outcome<UserInfo> wrongCode = new Outcome<>();
        NewsApi.getInstance().loginBySms(wrongCode, "13900139000", "000000");
        wrongCode.await();
        assertEquals(2002, wrongCode.code);
        assertEquals("验证码错误", wrongCode.msg);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        Outcome<SignInfo> notLoggedIn = new Outcome<>();
        SignApi.getInstance().doSign(notLoggedIn);
        notLoggedIn.await();
        assertEquals(1001, notLoggedIn.code);
    }

    @Test
    public void failsOverToTheNextRootDomain() throws Exception {
        DomainConfig config = new Gson().fromJson("{\"rootDomain\":[\"root-a.example\",\"root-b.example\"]}", DomainConfig.class);
        Field remote = DomainManager.class.getDeclaredField("remoteConfig");
        remote.setAccessible(true);
        remote.set(DomainManager.getInstance(), config);
        server.setMainRoots("root-a.example", "root-b.example");
        server.refuse("mini.root-a.example");
        try {
            BaseService mainHost = new BaseService("https://mini.mainhost.example/api", ApiHelper.getPlainInterceptors()) {
            };
            Outcome<ServerTime> time = new Outcome<>();
            RxUtil.subscribe2(mainHost.create(ConfigService.class).getServerTime(), time);
            assertEquals("ok", time.await().done.get());
            assertTrue(time.result.time > 0);

            assertFalse(requestsFor("mini.root-a.example POST /api/int/getcurtime").isEmpty());
            assertEquals(1, requestsFor("mini.root-b.example POST /api/int/getcurtime").size());
            assertEquals("root-b.example", config.getRootDomains().get(0));
        } finally {
            remote.set(DomainManager.getInstance(), null);
        }
    }

    @Test
    public void failsOverWhenARootDomainAnswersWithAnError() throws Exception {
        DomainConfig config = new Gson().fromJson("{\"rootDomain\":[\"root-c.example\",\"root-d.example\"]}", DomainConfig.class);
        Field remote = DomainManager.class.getDeclaredField("remoteConfig");
        remote.setAccessible(true);
        remote.set(DomainManager.getInstance(), config);
        server.setMainRoots("root-c.example", "root-d.example");
        server.handle("mini.root-c.example", exchange -> {
            byte[] busy = "busy".getBytes();
            exchange.sendResponseHeaders(500, busy.length);
            exchange.getResponseBody().write(busy);
            exchange.close();
        });
        try {
            BaseService mainHost = new BaseService("https://mini.mainhost.example/api", ApiHelper.getPlainInterceptors()) {
            };
            Outcome<ServerTime> time = new Outcome<>();
            RxUtil.subscribe2(mainHost.create(ConfigService.class).getServerTime(), time);
            assertEquals("ok", time.await().done.get());
            assertEquals(1, requestsFor("mini.root-d.example POST /api/int/getcurtime").size());
        } finally {
            remote.set(DomainManager.getInstance(), null);
        }
    }

    @Test
    public void commentsArePostedListedAndLikedOnce() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String page = "https://video.example/v/1";
        CommentPostResponse posted = CommentApi.postComment(context, null, page, null, null, "好看");
        assertEquals(0, posted.errno);

        CommentListResponse list = CommentApi.getCommentList(context, 1, null, page, null, 1, 10);
        assertEquals(0, list.errno);
        assertEquals(1, list.total);
        assertEquals("好看", list.comments.get(0).message);
        assertEquals(posted.comment.commentId, list.comments.get(0).commentId);

        assertEquals(1, CommentApi.likeComment(context, page, null, posted.comment.commentId));
        assertEquals(-1, CommentApi.likeComment(context, page, null, posted.comment.commentId));
    }

    @Test
    public void appDetailIsFetchedByPackage() throws Exception {
        JSONObject detail = HttpJsonLoader.fetchJsonObject(ApiUrls2.buildUrl(ApiUrls2.getAppDetailUrl("com.example.landlord")));
        assertEquals("0", detail.getString("errno"));
        assertEquals("欢乐斗地主", detail.getJSONArray("data").getJSONObject(0).getString("name"));

        JSONObject unknown = HttpJsonLoader.fetchJsonObject(ApiUrls2.buildUrl(ApiUrls2.getAppDetailUrl("com.example.none")));
        assertEquals("1002", unknown.getString("errno"));
    }
}
