package news;

import android.content.Context;

/**
 * App-wide preferences in one SharedPreferences file, read and written through PrefsHelper.
 * Needs AppConfig2.init to have run, because the file is opened from its context.
 */
public final class PrefsUtil {

    private static final String PREFS_NAME = "app_prefs";
    private static PrefsHelper helper;

    private PrefsUtil() {
    }

    private static synchronized PrefsHelper prefs() {
        if (helper == null) {
            Context context = AppConfig2.getContext();
            helper = new PrefsHelper(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        }
        return helper;
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().putString2(key, value);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().putInt2(key, value);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().putLong2(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().putBoolean2(key, value);
    }

    public static void clear() {
        prefs().clear2();
    }
}
