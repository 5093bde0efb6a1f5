/*
 * Static helpers for building the app's OkHttp clients and decorating requests: a masked parameter
 * log, common query parameters, a session cookie string and interceptor sets. buildClient
 * registers the caller's interceptors first, then sets timeouts, TLS setup, a NoopHandler
 * interceptor and ServerOverride. getInterceptors and getPlainInterceptors supply the two
 * interceptor lists that BaseService subclasses pass in.
 */
package news;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiHelper {

    public static void logRequest(Request chain) {
        RequestBody body = chain.body();
        // Only non-empty form bodies are logged, and each value is masked so that only field names
        // appear, e.g. mobile=***&password=***& with a trailing ampersand.
        if ((body instanceof FormBody) && (((FormBody) body).contentLength() != 0L)) {
            FormBody formbody = (FormBody) body;
            StringBuilder params = new StringBuilder();

            for (int i = 0; i < formbody.size(); ++i) {
                params.append(formbody.name(i)).append("=***").append("&");
            }

            CrashReporter.log(CookieInterceptor.class.getSimpleName(), "params:" + params.toString());
        }
    }

    public static HttpUrl addCommonParamsTo(Request chain) {
        HttpUrl oldRequest = chain.url();
        return addCommonParams(oldRequest);
    }

    public static HttpUrl addCommonParams(HttpUrl oldRequest) {
        HttpUrl.Builder requestBuilder = oldRequest.newBuilder();

        // addQueryParameter appends rather than replaces, so a key already present on the URL ends
        // up there twice.
        for (Map.Entry<String, String> param : getCommonParams().entrySet()) {
            requestBuilder.addQueryParameter(param.getKey(), param.getValue());
        }

        return requestBuilder.build();
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dist", AppConfig2.getChannel());
        params.put("nt", NetworkUtils2.currentNetworkType());
        params.put("d", AppConfig2.getDeviceId());
        params.put("v", String.valueOf(AppConfig2.getVersionCode()));
        params.put("vn", AppConfig2.getVersionName());
        params.put("source", "app_mini");
        params.put("os", "android");
        params.put("osver", AppConfig2.getOsVersion());
        // rd is the current time in milliseconds, so the map differs on every call.
        params.put("rd", String.valueOf(System.currentTimeMillis()));
        UserInfo userInfo = UserSession.getUser();
        // uid is always present; it is the empty string when there is no user or the userId is
        // empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            params.put("uid", userInfo.userId);
        } else {
            params.put("uid", "");
        }
        return params;
    }

    public static String getCookie(Request chain) {
        String cookie = chain.header("Cookie");

        if (cookie == null) {
            cookie = "";
        }

        UserInfo userInfo = UserSession.getUser();

        if ((userInfo != null) && userInfo.isLoggedIn()) {
            // A separator is added only when a non-empty header lacks one, so "a=1" becomes
            // "a=1;UU=..;UT=..;" and an empty header becomes "UU=..;UT=..;".
            if (!TextUtils.isEmpty(cookie) && !cookie.endsWith(";")) {
                cookie = cookie + ";";
            }

            cookie += "UU=" + userInfo.uu + ";";
            cookie += "UT=" + userInfo.ut + ";";
        }

        return cookie;
    }

    public static OkHttpClient buildClient(boolean postRequest, Interceptor... interceptors) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Null entries are skipped, and caller interceptors are added before the NoopHandler
        // below.
        if ((interceptors != null) && (interceptors.length > 0)) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }

        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);

        // true selects TlsConfigurer.configure and false selects configureFallback; BaseService
        // always passes true.
        if (postRequest) {
            TlsConfigurer.configure(builder);
        } else {
            TlsConfigurer.configureFallback(builder);
        }

        builder.addInterceptor(new NoopHandler());
        ServerOverride.apply(builder);

        return builder.build();
    }

    /**
     * Full set used by NewsApi's main client; the plain set below omits HeaderInterceptor.
     */
    public static Interceptor[] getInterceptors() {
        return new Interceptor[] { new HeaderInterceptor(), new CookieInterceptor(), new DomainFailoverInterceptor()};
    }

    public static Interceptor[] getPlainInterceptors() {
        return new Interceptor[] { new CookieInterceptor(), new DomainFailoverInterceptor()};
    }
}
