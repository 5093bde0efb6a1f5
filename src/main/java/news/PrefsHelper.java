/*
 * Wraps a SharedPreferences instance. Its typed getters fall back to the default on any exception,
 * and each setter opens an editor, applies one change and commits it.
 */
package news;

import android.content.SharedPreferences;

public class PrefsHelper {
    private SharedPreferences prefs;

    public PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }


    public String getString(String key, String defValue) {
        String result = defValue;
        try {
            // A ClassCastException, which is thrown when the key holds a value of another type, is
            // caught here and the default is returned.
            result = prefs.getString(key, defValue);
        } catch (Exception e) {
        }
        return result;
    }

    public void putString2(String key, String value) {
        // commit writes to disk synchronously on the calling thread; the other setters and clear2
        // do the same.
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        int result = defValue;
        try {
            result = prefs.getInt(key, defValue);
        } catch (Exception e) {
        }
        return result;
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        long result = defValue;
        try {
            result = prefs.getLong(key, defValue);
        } catch (Exception e) {
        }
        return result;
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        boolean result = defValue;
        try {
            result = prefs.getBoolean(key, defValue);
        } catch (Exception e) {
        }
        return result;
    }

    public void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void clear2() {
        prefs.edit().clear().commit();
    }
}
