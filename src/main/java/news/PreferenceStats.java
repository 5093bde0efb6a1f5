package news;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Measures the app's SharedPreferences files once per start, on a background thread; files over
 * 100 KB are logged and counted as an event, since they slow every read of that file.
 */
public final class PreferenceStats {

    private static final String TAG = "PreferenceStats";
    private static final long LARGE_FILE_BYTES = 100 * 1024;

    private PreferenceStats() {
    }

    public static void init(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(appContext.getApplicationInfo().dataDir, "shared_prefs");
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                long total = 0;
                for (File file : files) {
                    long size = file.length();
                    total += size;
                    if (size > LARGE_FILE_BYTES) {
                        Log.w(TAG, file.getName() + " is " + size + " bytes");
                        EventTracker.trackEvent(appContext, "LargePreferenceFile");
                    }
                }
                Log.d(TAG, files.length + " preference files, " + total + " bytes");
            }
        }, "PreferenceStats").start();
    }
}
