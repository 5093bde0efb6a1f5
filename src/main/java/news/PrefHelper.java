/*
 * Wraps key/value preference reads and writes. Each call goes through the PreferenceBridge that
 * SdkConfig provides when one is set; otherwise it uses the SharedPreferences file named by
 * prefName. Writes use commit, so they finish before the call returns. Getters return the given
 * default when nothing is stored.
 */
package news;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrefHelper {
	public static void putString(Context context, String key, String value, String prefName) {
        // The bridge is fetched twice; the inner null check covers it being unset between the two
        // calls.
        if (SdkConfig.getPreferenceBridge() != null) {
            PreferenceBridge bridge = SdkConfig.getPreferenceBridge();
            if (bridge != null) {
                bridge.putString(context, key, value, prefName);
            }
        } else {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
            if (sharedPref != null) {
                SharedPreferences.Editor editor = sharedPref.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    // commit writes synchronously, so a following getString in another component
                    // sees the value.
                    editor.commit();
                }
            }
        }
	}

    public static String getString(Context context, String key, String defaultValue, String prefName) {
        // The default holds unless a bridge or SharedPreferences read replaces it.
        String value = defaultValue;
        if (SdkConfig.getPreferenceBridge() != null) {
            PreferenceBridge bridge = SdkConfig.getPreferenceBridge();
            if (bridge != null) {
                value = bridge.getString(context, key, defaultValue, prefName);
            }
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
            if (sharedPref != null) {
                value = sharedPref.getString(key, defaultValue);
            }
        }
        return value;
    }

    public static void putInt(Context context, String key, int value, String prefName) {
        if (SdkConfig.getPreferenceBridge() != null) {
            PreferenceBridge bridge = SdkConfig.getPreferenceBridge();
            if (bridge != null) {
                bridge.putInt(context, key, value, prefName);
            }
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
            if (sharedPref != null) {
                SharedPreferences.Editor editor = sharedPref.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    editor.commit();
                }
            }
        }
    }

    public static int getInt(Context context, String key, int defaultValue, String prefName) {
        int value = defaultValue;
        if (SdkConfig.getPreferenceBridge() != null) {
            PreferenceBridge bridge = SdkConfig.getPreferenceBridge();
            if (bridge != null) {
                value = bridge.getInt(context, key, defaultValue, prefName);
            }
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
            if (sharedPref != null) {
                value = sharedPref.getInt(key, defaultValue);
            }
        }
        return value;
    }

    public static void putLong(Context context, String key, long value, String prefName) {
        if (SdkConfig.getPreferenceBridge() != null) {
            PreferenceBridge bridge = SdkConfig.getPreferenceBridge();
            if (bridge != null) {
                bridge.putLong(context, key, value, prefName);
            }
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
            if (sharedPref != null) {
                SharedPreferences.Editor editor = sharedPref.edit();
                if (editor != null) {
                    editor.putLong(key, value);
                    editor.commit();
                }
            }
        }
    }

    public static long getLong(Context context, String key, long defaultValue, String prefName) {
        long value = defaultValue;
        if (SdkConfig.getPreferenceBridge() != null) {
            PreferenceBridge bridge = SdkConfig.getPreferenceBridge();
            if (bridge != null) {
                value = bridge.getLong(context, key, defaultValue, prefName);
            }
        } else {
            // Of these getters, only getLong checks for a null context; on that path it returns
            // the default.
            if (context != null) {
                SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
                if (sharedPref != null) {
                    value = sharedPref.getLong(key, defaultValue);
                }
            }
        }
        return value;
    }

    public static float getFloat(Context context, String key, float defaultValue, String prefName) {
        float value = defaultValue;
        if (SdkConfig.getPreferenceBridge() != null) {
            PreferenceBridge bridge = SdkConfig.getPreferenceBridge();
            if (bridge != null) {
                value = bridge.getFloat(context, key, defaultValue, prefName);
            }
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
            if (sharedPref != null) {
                value = sharedPref.getFloat(key, defaultValue);
            }
        }
        return value;
    }

    public static String[] getAllKeys(Context context, String prefName) {
        if (SdkConfig.getPreferenceBridge() != null) {
            PreferenceBridge bridge = SdkConfig.getPreferenceBridge();
            if (bridge != null) {
                // The bridge path returns whatever getStringArray gives for the file name.
                return bridge.getStringArray(context, prefName);
            }
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
            if (sharedPref != null) {
                Map<String,?> map = sharedPref.getAll();
                if (map != null) {
                    Set<String> set = map.keySet();
                    if (set != null) {
                        // An empty preference file gives an empty array, not null.
                        String[] stringArray = new String[set.size()];
                        int index = 0;
                        Iterator<String> iterator = set.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            stringArray[index++] = key;
                        }
                        return stringArray;
                    }
                }
            }
        }
        // null is returned only when no bridge is set and the preferences or their map cannot be
        // read.
        return null;
    }
}
