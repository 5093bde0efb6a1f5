package news;

import android.content.Context;

import java.io.File;

/**
 * Directories the SDK keeps its files in: the app's private files directory, and under it the
 * "apullsdk" storage directory (created on demand).
 */
public class StorageDirs {

    public static File getBaseDir(Context context) {
        return context.getFilesDir();
    }

    public static File getStorageDir(Context context) {
        File dir = new File(getBaseDir(context), "apullsdk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
