package news;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * External storage check run when the card is mounted or removed.
 */
public class SdCardUtils {

    private static final String TAG = "SdCardUtils";

    /**
     * Whether external storage is mounted and writable; when it is, the app's own directory on it
     * is created if missing.
     */
    public static boolean check(Context context) {
        boolean mounted = StorageUtils.isSdCardAvailable();
        if (mounted && context != null) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                mounted = false;
            }
        }
        Log.d(TAG, "external storage usable: " + mounted);
        return mounted;
    }
}
