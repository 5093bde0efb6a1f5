package news;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Process-wide WebView setup for advert pages, applied once: cookies are accepted (landing pages
 * keep their sessions in them), and pages can be inspected while the SDK runs in debug mode.
 */
public class WebConfig {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(SdkConfig.isDebug());
        }
        initialized = true;
    }
}
