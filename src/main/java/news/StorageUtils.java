package news;

import android.os.Environment;

/**
 * External storage ("SD card") state.
 */
public class StorageUtils {

    /**
     * True when external storage is mounted read-write.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
