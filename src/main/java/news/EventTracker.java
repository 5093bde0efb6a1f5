package news;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Usage statistics kept on the device: every tracked event is counted in a preferences file,
 * together with the channel and the time of the last launch.
 */
public final class EventTracker {

    private static final String TAG = "EventTracker";
    private static final String PREFS_NAME = "event_tracker";
    private static String channel = "";

    private EventTracker() {
    }

    public static void init(Context context, String channelName) {
        channel = channelName == null ? "" : channelName;
        prefs(context).edit().putString("channel", channel).apply();
    }

    public static void trackLaunch(Context context) {
        prefs(context).edit().putLong("last_launch_time", System.currentTimeMillis()).apply();
        trackEvent(context, "AppLaunch");
    }

    public static synchronized void trackEvent(Context context, String eventName) {
        if (context == null || eventName == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        String key = "count." + eventName;
        int count = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, count).apply();
        Log.d(TAG, eventName + " #" + count + " (" + channel + ")");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
