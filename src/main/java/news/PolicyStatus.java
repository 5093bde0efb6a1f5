/*
 * Persists the policy bucket and the last policy query time in the "apullsdk_mini_policy_status"
 * preferences. Keys start with the SDK version, so after a version change the bucket reads as -1
 * and the time reads as 0. That makes PolicyConfig compute a new bucket and fetch again at once.
 */
package news;

import android.content.Context;
import android.util.Log;

public class PolicyStatus {
    private final static boolean DEBUG = SdkConfig.isDebug();
	public static void setBucketKey(Context context, int key) {
        if (DEBUG) {
            Log.d("PolicyStatus", "setBuketKey key:" + key);
        }
        String name = SdkConfig.getSdkVersion() + "_key";
        PrefHelper.putInt(context, name, key, "apullsdk_mini_policy_status");
	}

	public static int getBucketKey(Context context) {
        String name = SdkConfig.getSdkVersion() + "_key";
        // -1 is the "not set" value that PolicyConfig.getBucket checks for.
        int value = PrefHelper.getInt(context, name, -1, "apullsdk_mini_policy_status");
        if (DEBUG) {
            Log.d("PolicyStatus", "getBuketKey value:" + value);
        }
        return value;
	}

	public static void setLastQueryTime(Context context, long time) {
        if (DEBUG) {
            Log.d("PolicyStatus", "setLastQueryTime ts:" + time);
        }
        String name = SdkConfig.getSdkVersion() + "_time";
        PrefHelper.putLong(context, name, time, "apullsdk_mini_policy_status");
	}

	public static long getLastQueryTime(Context context) {
        String name = SdkConfig.getSdkVersion() + "_time";
        // A default of 0 makes the six-hour check in PolicyConfig.refresh pass on first use.
        long value = PrefHelper.getLong(context, name, 0L, "apullsdk_mini_policy_status");
        if (DEBUG) {
            Log.d("PolicyStatus", "getLastQueryTime value:" + value);
        }
        return value;
	}
}
