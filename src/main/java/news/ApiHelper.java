package news;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiHelper {

    public static void logRequest(RequestChain chain) {
        RequestBody body = chain.body();
        if ((body instanceof FormBody) && (body.contentLength() != 0L)) {
            FormBody formbody = (FormBody) body;
            StringBuilder params = new StringBuilder();

            for (int i = 0; i < formbody.size(); ++i) {
                params.append(formbody.name(i)).append("=").append(formbody.value(i)).append("&");
            }

            CrashReporter.log(CookieInterceptor.class.getSimpleName(), "params:" + params.toString());
        }
    }

    public static HttpRequest addCommonParamsTo(RequestChain chain) {
        HttpRequest oldRequest = chain.request();
        return addCommonParams(oldRequest);
    }

    public static HttpRequest addCommonParams(HttpRequest oldRequest) {
        HttpRequest.Builder requestBuilder = oldRequest.newBuilder();

        for (Map.Entry<String, String> param : getCommonParams().entrySet()) {
            requestBuilder.addQueryParameter(param.getKey(), param.getValue());
        }

        return requestBuilder.build();
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dist", AppConfig2.getChannel());
        params.put("nt", NetworkUtils2.getDetailedNetworkType());
        params.put("d", AppConfig2.getDeviceId());
        params.put("v", String.valueOf(AppConfig2.getVersionCode()));
        params.put("vn", AppConfig2.getVersionName());
        params.put("source", "app_mini");
        params.put("os", "android");
        params.put("osver", AppConfig2.getOsVersion());
        params.put("rd", String.valueOf(System.currentTimeMillis()));
        UserInfo userInfo = UserSession.getUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            params.put("uid", userInfo.userId);
        } else {
            params.put("uid", "");
        }
        return params;
    }

    public static String getCookie(RequestChain chain) {
        String cookie = chain.header("Cookie");

        if (cookie == null) {
            cookie = "";
        }

        UserInfo userInfo = UserSession.getUser();

        if ((userInfo != null) && userInfo.isLoggedIn()) {
            if (!TextUtils.isEmpty(cookie) && !cookie.endsWith(";")) {
                cookie = cookie + ";";
            }

            cookie += "UU=" + userInfo.uu + ";";
            cookie += "UT=" + userInfo.ut + ";";
        }

        return cookie;
    }

    public static HttpClient2 buildClient(boolean postRequest, Interceptor... interceptors) {
        final HttpClient2.Builder builder = new HttpClient2.Builder();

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

        if (postRequest) {
            TlsConfigurer.configure(builder);
        } else {
            TlsConfigurer.configureFallback(builder);
        }

        builder.setHandler(new NoopHandler());

        return builder.build();
    }

    public static Interceptor[] getInterceptors() {
        return new Interceptor[] { new HeaderInterceptor(), new CookieInterceptor(), new DomainFailoverInterceptor()};
    }

    public static Interceptor[] getPlainInterceptors() {
        return new Interceptor[] { new CookieInterceptor(), new DomainFailoverInterceptor()};
    }
}
