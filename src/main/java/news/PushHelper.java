package news;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Registers this device with the push service: applies the user's push switch and sets the
 * device id as the push alias.
 */
public final class PushHelper {

    private static final int ALIAS_SEQUENCE = 1;
    private final Context context;

    private PushHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushHelper with(Context context) {
        return new PushHelper(context);
    }

    public void register() {
        if (!PushSwitch.isEnabled()) {
            JPushInterface.stopPush(context);
            return;
        }
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        String deviceId = AppConfig2.getDeviceId();
        if (deviceId != null && deviceId.length() > 0) {
            JPushInterface.setAlias(context, ALIAS_SEQUENCE, deviceId);
        }
    }
}
