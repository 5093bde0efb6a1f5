/*
 * Reads and writes a rule's show count and last show time in PrefHelper's
 * "apullsdk_mini_rule_status" store, using the rule key plus a suffix; unset values read as 0.
 */
package news;

import android.content.Context;

public class RuleStatusStore {

    public static long getLastShowTime(Context context, String key) {
        return PrefHelper.getLong(context, key + "_last_show_ts", 0L, "apullsdk_mini_rule_status");
    }

    public static int getShowTimes(Context context, String key) {
        return PrefHelper.getInt(context, key + "_show_times", 0, "apullsdk_mini_rule_status");
    }

    public static void setShowTimes(Context context, String key, int value) {
        PrefHelper.putInt(context, key + "_show_times", value, "apullsdk_mini_rule_status");
    }
}
