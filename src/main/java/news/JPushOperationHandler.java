package news;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Reports the outcome of push tag and alias operations to the log: error code 0 is success,
 * anything else a failure of the operation with that sequence number.
 */
public class JPushOperationHandler {
    private static final String TAG = "JPushOperation";
    private static final JPushOperationHandler instance = new JPushOperationHandler();

    public static JPushOperationHandler getInstance() {
        return instance;
    }

    public void handleTagOperator(Context context, JPushMessage message) {
        report("tags " + message.getTags(), message);
    }

    public void handleCheckTagOperator(Context context, JPushMessage message) {
        report("check tag " + message.getCheckTag() + " bound=" + message.getTagCheckStateResult(), message);
    }

    public void handleAliasOperator(Context context, JPushMessage message) {
        report("alias " + message.getAlias(), message);
    }

    private void report(String what, JPushMessage message) {
        if (message.getErrorCode() == 0) {
            Log.i(TAG, "sequence " + message.getSequence() + ": " + what + " succeeded");
        } else {
            Log.w(TAG, "sequence " + message.getSequence() + ": " + what + " failed, error " + message.getErrorCode());
        }
    }
}
