/*
 * Fetches a captcha image with an HTTP GET and delivers it, together with the cookies the response
 * set, to a caller's callback on the main thread. fetchCaptcha enqueues the request on OkHttp's
 * worker threads. The response handler calls this object's own onResult or onError, and those post
 * to the main looper before calling the wrapped callback. A transport failure reports -1 and an
 * unsuccessful HTTP status reports that status code. With a null callback, results are dropped.
 */
package news;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptchaRequest implements CaptchaCallback {

    /**
     * Bound to the main looper, so the wrapped callback always runs on the UI thread whatever
     * thread the response arrived on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CaptchaCallback callback;

    public CaptchaRequest(CaptchaCallback callback) {
        this.callback = callback;
    }

    /**
     * @param scene 请求验证码的场景
     */
    public final void fetchCaptcha(String scene) {
        // The scene string is concatenated into the query exactly as given.
        String url = "https://app.example/api/captcha?scene=" + scene;
        ApiHelper.buildClient(true, ApiHelper.getPlainInterceptors())
                .newCall(new Request.Builder().get().url(url).build())
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 keeps transport failures apart from HTTP statuses, which are positive.
                onError(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    CaptchaResponse data = new CaptchaResponse();
                    // bytes() reads the whole body into memory and closes it, so the success path
                    // needs no separate close.
                    data.image = response.body().bytes();
                    data.cookies = parseCookies(response.headers());
                    onResult(data);
                } else {
                    // Closed explicitly here because the body of an error response is never read.
                    response.close();
                    onError(response.code());
                }
            }
        });
    }

    @Override
    public void onResult(final CaptchaResponse captcha) {
        if (callback != null) {
            // Posted rather than called directly, because enqueue callbacks run on an OkHttp
            // worker thread.
            mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        CaptchaRequest.this.callback.onResult(captcha);
                    }
                }
            );
        }
    }

    @Override
    public void onError(final int errorCode) {
        if (callback != null) {
            mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        CaptchaRequest.this.callback.onError(errorCode);
                    }
                }
            );
        }
    }

    /**
     * Keeps only the name=value part before the first ';' of each Set-Cookie header and drops the
     * attributes. For example, "sid=ab=c; Path=/" gives sid -> "ab=c", because the split stops
     * after the first '='. A header without '=' maps its name to "", and a later header with the
     * same name overwrites an earlier one.
     */
    private Map<String, String> parseCookies(Headers headers) {
        Map<String, String> cookies = new HashMap<>();
        List<String> cookieList = headers.values("Set-Cookie");
        for (int i = 0; i < cookieList.size(); i++) {
            String content = cookieList.get(i);
            if (content != null) {
                String[] items = content.split(";");
                if (items != null && items.length > 0) {
                    String[] keyValues = items[0].split("=", 2);
                    if (keyValues != null && keyValues.length > 0) {
                        String key = keyValues[0].trim();
                        String value = keyValues.length > 1 ? keyValues[1].trim() : "";
                        cookies.put(key, value);
                    }
                }
            }
        }
        return cookies;
    }
}
