package news;

import android.util.Log;

/**
 * Log of the advert SDK. log and debug write only while SdkConfig.isDebug(); error always writes.
 * Extra arguments fill a message holding format specifiers ("id=%s"), or are appended to it.
 */
public class AdLogger {
    private static final String TAG = "APULL_SDK";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg, Object... args) {
        if (SdkConfig.isDebug()) {
            Log.i(tag, format(msg, args));
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (SdkConfig.isDebug()) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        if (msg != null && msg.contains("%")) {
            try {
                return String.format(msg, args);
            } catch (Exception e) {
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            sb.append(arg);
        }
        return sb.toString();
    }
}
