/*
 * Reports on the active network through ConnectivityManager: whether it is connected, a coarse
 * type (wifi, mobile, unknown or disconnected), and a detailed type that maps cellular subtype
 * names to 2g, 3g or 4g. The no-argument methods use the context from AppConfig2. Every check
 * swallows exceptions and returns false or "disconnected" instead.
 */
package news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class NetworkUtils2 {
    /**
     * Uses the detailed variant, so cellular networks show as 2g, 3g or 4g rather than mobile.
     */
    public static String currentNetworkType() {
        return getDetailedNetworkType(appContext());
    }

    public static boolean isCurrentNetworkAvailable() {
        return isNetworkAvailable(appContext());
    }

    public static boolean isCurrentNetworkMobile() {
        return isMobileNetwork(appContext());
    }

    private static Context appContext() {
        return AppConfig2.getAppContext();
    }

    /**
     * Counts as connected only when an active network exists and is both available and connected;
     * a null context or any thrown error leaves the result false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                connected = true;
            }
        } catch (Throwable e) {
        }
        return connected;
    }


    /**
     * A null context, or an exception thrown before the switch assigns a value, returns
     * "disconnected".
     */
    public static String getNetworkType(Context context) {
        String networkType = "disconnected";
        if (context == null) {
            return networkType;
        }
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                switch (activeNetwork.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = "wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        networkType = "mobile";
                        break;
                    default:
                        networkType = "unknown";
                }
            }
        } catch (Throwable e) {
        }

        return networkType;
    }


    public static String getDetailedNetworkType(Context context) {
        String networkType = "disconnected";
        if (context == null) {
            return networkType;
        }
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                switch (activeNetwork.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = "wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Matches substrings of the lowercased subtype name and checks the 2g, 3g
                        // and 4g groups in that order, so the first group that matches wins:
                        // "HSPA+" gives 3g, "LTE" gives 4g, and a name that matches none stays
                        // "mobile".
                        String s = activeNetwork.getSubtypeName().toLowerCase(Locale.getDefault());
                        if (s.contains("gsm") || s.contains("gprs") || s.contains("edge")) {
                            networkType = "2g";
                        } else if (s.contains("cdma")
                                || s.contains("umts")
                                || s.contains("hsdpa")
                                || s.contains("hspa+")
                                || s.contains("hspa")) {
                            networkType = "3g";
                        } else if (s.contains("lte") || s.contains("umb")) {
                            networkType = "4g";
                        } else {
                            networkType = "mobile";
                        }
                        break;
                    default:
                        networkType = "unknown";
                }
            }
        } catch (Throwable e) {
        }

        return networkType;
    }

    /**
     * Relies on the coarse type, so any connected cellular network returns true whatever its
     * subtype; the detailed type never returns "mobile" for 2g, 3g or 4g names.
     */
    public static boolean isMobileNetwork(Context context) {
        return "mobile".equals(getNetworkType(context));
    }
}
