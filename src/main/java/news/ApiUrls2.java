/*
 * Builds request URLs for app detail, comment list, weighted comments and score lookups, and adds
 * a common set of device and client query parameters to any URL. The endpoint builders join a
 * fixed base with the caller's values, which are appended as given with no escaping. buildUrl runs
 * six appenders in a fixed order. The OS step settles the '?' separator, so each later step can
 * add '&name=value'. The screen step reads the display through SdkConfig's context, so that
 * context must be set before buildUrl is called.
 */
package news;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ApiUrls2 {

    private static String mainHost = "http://api.appmarket.example/";
    private static String testHost = "http://test.appmarket.example/";

    private static String detailPath = "iservice/getAppDetail?s_stream_app=1&market_id=appmarket&webp=0&sort=1";

    /**
     * Sent by addVersionParams as the v and vc query parameters on every URL passed through
     * buildUrl.
     */
    public static String appVersion = "2.1.202";
    public static String versionCode = "201020200";

    public static String getAppDetailUrl(String pname) {
        return mainHost + detailPath + "&pname=" + pname;
    }

    public static String getCommentsUrl(String baike, int level, int start, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://reviews.appmarket.example/comment/getComments?");
        sb.append("baike=").append(baike).append("&");
        sb.append("level=").append(level).append("&");
        sb.append("start=").append(start).append("&");
        sb.append("count=").append(count);
        return sb.toString();
    }

    public static String getWeightCommentsUrl(String objId, String objType, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://reviews.appmarket.example/comment/getWeightComments?");
        sb.append("objid=").append(objId).append("&");
        sb.append("objtype=").append(objType).append("&");
        sb.append("count=").append(String.valueOf(count));
        return sb.toString();
    }

    public static String getScoreUrl(String objId, String objType) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://reviews.appmarket.example/comment/getScore?");
        sb.append("objid=").append(objId).append("&");
        sb.append("objtype=").append(objType);
        return sb.toString();
    }

    public static String buildUrl(String url) {
        url = addOsParam(url);
        url = addVersionParams(url);
        url = addModelParam(url);
        url = addChannelParam(url);
        url = addScreenParam(url);
        url = addSafeParams(url);
        return url;
    }

    private static String addOsParam(String url) {
        // A null URL becomes an empty string, so the later steps produce a string that starts with
        // '&' and has no host.
        if (url == null) {
            url = "";
        } else if (!url.contains("&os=")) {
            // A URL ending in '?' takes os as its first parameter, one that already has a query
            // gets '&os=', and one without a query gets '?os='.
            if (url.endsWith("?")) {
                url += "os=" + Build.VERSION.SDK_INT;
            } else if (url.contains("?")) {
                url += "&os=" + Build.VERSION.SDK_INT;
            } else {
                url += "?os=" + Build.VERSION.SDK_INT;
            }
        }
        return url;
    }

    private static String addVersionParams(String url) {
        url += "&vc=" + versionCode + "&v=" + appVersion;
        return url;
    }

    private static String addModelParam(String url) {
        return url + "&m=" + SdkConfig.getModel();
    }

    private static String addChannelParam(String url) {
        return url + "&ch=" + SdkConfig.getChannel();
    }

    private static String addScreenParam(String url) {
        WindowManager wm = (WindowManager) SdkConfig.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width and height of the default display in pixels, joined by an underscore, for example
        // '1080_1920'.
        return url + "&ppi=" + display.getWidth() + "_" + display.getHeight();
    }

    private static String addSafeParams(String url) {
        return url + "&mobilesafe=1&cpc=1";
    }
}
