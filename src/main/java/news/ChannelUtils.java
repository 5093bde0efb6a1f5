package news;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Distribution channel of this build, read once from the application's "CHANNEL" meta-data.
 */
public final class ChannelUtils {

    private static final String DEFAULT_CHANNEL = "official";
    private static String channel;

    private ChannelUtils() {
    }

    public static void init(Context context) {
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                Object raw = meta.get("CHANNEL");
                if (raw != null) {
                    value = String.valueOf(raw);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
    }

    public static String getChannel() {
        return channel == null ? DEFAULT_CHANNEL : channel;
    }
}
