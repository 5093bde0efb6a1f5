package news;

import android.os.StatFs;

/**
 * File system queries.
 */
public class SystemUtils {

    /**
     * Free bytes available to the app on the file system holding path; 0 when it cannot be read.
     */
    public static long getFileSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }
}
