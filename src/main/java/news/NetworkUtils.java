package news;

import android.content.Context;

/**
 * The network checks of NetworkUtils2 (getNetworkType, isNetworkAvailable, ...) plus the
 * connected and wifi checks that the ad cards and the video player ask for.
 */
public class NetworkUtils extends NetworkUtils2 {

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True only while the active, connected network is wifi.
     */
    public static boolean isWifi(Context context) {
        return "wifi".equals(getNetworkType(context));
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /**
     * The network as a number: 1 wifi, 2 2G (or a mobile network of unknown generation), 3 3G,
     * 4 4G, 0 none or other.
     */
    public static int getNetworkTypeCode(Context context) {
        String type = getDetailedNetworkType(context);
        if ("wifi".equals(type)) {
            return 1;
        } else if ("2g".equals(type) || "mobile".equals(type)) {
            return 2;
        } else if ("3g".equals(type)) {
            return 3;
        } else if ("4g".equals(type)) {
            return 4;
        }
        return 0;
    }
}
