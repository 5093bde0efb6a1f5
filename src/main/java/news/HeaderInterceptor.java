package news;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's identifying headers: a User-Agent with product, version and system, and
 * Accept for JSON.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String userAgent = "mijiuquwan/" + AppConfig2.getVersionName() + " (Android " + AppConfig2.getOsVersion()
                + "; " + Build.MODEL + "; " + AppConfig2.getChannel() + ")";
        Request newRequest = request.newBuilder()
                .header("User-Agent", userAgent)
                .header("Accept", "application/json")
                .build();
        return chain.proceed(newRequest);
    }
}
