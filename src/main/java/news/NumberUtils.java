package news;

import android.text.TextUtils;

/**
 * Lenient number parsing for values that come from web pages and JSON strings.
 */
public class NumberUtils {

    /**
     * Null, empty or unparsable text gives defaultValue; surrounding spaces are ignored.
     */
    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Null, empty or unparsable text gives 0.
     */
    public static float parseFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
