package news;

import android.content.Context;

/**
 * Bridge for preference operations
 */
public interface PreferenceBridge {
    /**
     * Get string array from preferences
     */
    String[] getStringArray(Context context, String key);

    /**
     * Save int to preferences
     */
    void putInt(Context context, String key, int value, String fallback);

    /**
     * Get int from preferences
     */
    int getInt(Context context, String key, int defaultValue, String fallback);

    // String operations
    void putString(Context context, String key, String value, String fallback);

    /**
     * Each call takes a fallback string besides the default value; its meaning is decided by the
     * implementation.
     */
    String getString(Context context, String key, String defaultValue, String fallback);

    // Float operations
    float getFloat(Context context, String key, float defaultValue, String fallback);

    // Long operations
    void putLong(Context context, String key, long value, String fallback);

    long getLong(Context context, String key, long defaultValue, String fallback);
}
