package news;

import android.text.TextUtils;

/**
 * Formats a mobile number for display with its middle four digits hidden, e.g. 13812345678 as
 * 138****5678. Numbers of other lengths are shown unchanged.
 */
public class PhoneFormatter {

    public static String format(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        if (mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
