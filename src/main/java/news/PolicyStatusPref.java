/*
 * Stores fetched policy JSON strings in a preference file named per SDK version and reads all of
 * them back. Because the file name includes the version, an upgrade starts with an empty policy
 * list.
 */
package news;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PolicyStatusPref {
    private final static boolean DEBUG = SdkConfig.isDebug();
    /**
     * Computed once when the class loads, from the SDK version current at that time.
     */
    private final static String prefName = "apullsdk_mini_policy_pref_" + SdkConfig.getSdkVersion();
    public static void savePolicy(Context context, String key, String policy) {
        if (DEBUG) {
            Log.d("PolicyStatusPref", "key:" + key + " policy:"+policy);
        }
        PrefHelper.putString(context, key, policy, prefName);
    }
    public static List<String> loadPolicyList(Context context) {
        // Never returns null; it returns an empty list when the file has no keys.
        List<String> list = new ArrayList<>();
        String[] keys = PrefHelper.getAllKeys(context, prefName);
        if (keys != null && keys.length > 0) {
            // The order follows the key set of the store, which is not sorted.
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    String str = PrefHelper.getString(context, key, null, prefName);
                    // Empty or missing values are left out.
                    if (!TextUtils.isEmpty(str)) {
                        list.add(str);
                    }
                }
            }
        }
        return list;
    }
}
