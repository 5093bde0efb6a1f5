package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in for the push SDK's JPushInterface: there is no push service here, so this only keeps
 * the state the app sets (started, stopped, alias) in memory and logs it; an alias is reported
 * back to the app's JPushMessageReceiver as set, as the SDK reports it.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean debugMode = false;
    private static boolean initialized = false;
    private static boolean stopped = false;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        if (debugMode) {
            Log.d(TAG, "setAlias #" + sequence + " " + newAlias + (initialized ? "" : " (not initialized)"));
        }
        // As the SDK does, the outcome goes to the app's JPushMessageReceiver.
        Intent result = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        result.addCategory(context.getPackageName());
        result.setPackage(context.getPackageName());
        result.putExtra(JPushMessageReceiver.EXTRA_OPERATION, "alias");
        result.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        result.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        result.putExtra(JPushMessageReceiver.EXTRA_ALIAS, newAlias);
        context.sendBroadcast(result);
    }
}
