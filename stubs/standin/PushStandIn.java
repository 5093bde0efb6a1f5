/*
 * Stand-in for the push service (the push servers and the push SDK's own service on the phone),
 * which is not here. The service hands each custom message pushed to the app to the app's
 * receivers as a broadcast "cn.jpush.android.intent.MESSAGE_RECEIVED" in the app's package
 * category, with the message text under "cn.jpush.android.MESSAGE"; deliver() does the same.
 * While the app has stopped push (JPushInterface.stopPush) nothing is delivered.
 */
package standin;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public final class PushStandIn {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static int nextId = 1;

    private PushStandIn() {
    }

    /** Pushes a custom message to the app; false when the app has stopped push. */
    public static synchronized boolean deliver(Context context, String message) {
        if (JPushInterface.isPushStopped(context)) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_MSG_ID, String.valueOf(nextId++));
        context.sendBroadcast(intent);
        return true;
    }
}
