package news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Notes the advert referral that opened the app: the "a_oId" order id of a launch link is kept
 * once per id, so the first launch through an advert can be reported to the advert network.
 */
public final class TuiaReporter {

    private static final String TAG = "TuiaReporter";
    private static final String KEY_REPORTED = "key.tuia.reported.order.ids";

    private TuiaReporter() {
    }

    public static void reportReferral(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque()) {
            return;
        }
        String orderId = data.getQueryParameter("a_oId");
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        String reported = PrefsUtil.getString(KEY_REPORTED, "");
        for (String id : reported.split(",")) {
            if (orderId.equals(id)) {
                return;
            }
        }
        PrefsUtil.putString(KEY_REPORTED, TextUtils.isEmpty(reported) ? orderId : reported + "," + orderId);
        EventTracker.trackEvent(activity, "TuiaReferral");
        Log.i(TAG, "referral " + orderId);
    }
}
