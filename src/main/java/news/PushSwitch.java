package news;

import cn.jpush.android.api.JPushInterface;

/**
 * The user's push notification setting (on by default); turning it off also stops the push
 * service.
 */
public final class PushSwitch {

    private static final String KEY = "key.push.enabled";

    private PushSwitch() {
    }

    public static boolean isEnabled() {
        return PrefsUtil.getBoolean(KEY, true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsUtil.putBoolean(KEY, enabled);
        if (enabled) {
            JPushInterface.resumePush(AppConfig2.getContext());
        } else {
            JPushInterface.stopPush(AppConfig2.getContext());
        }
    }
}
