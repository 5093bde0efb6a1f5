/*
 * Stores small string values on disk in a DiskLruCache under the "liteobj" folder of the SDK
 * storage dir. The cache is opened lazily on first use and shared through a static field. IO
 * errors are swallowed: a failed write is dropped and a failed read returns null.
 */
package news;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class LiteObjCache {
    private static DiskLruCache cache;
    public static void put(String key, String value) {
        // Opening is retried on every call while it has not succeeded, for example while SdkConfig
        // has no context yet.
        if (cache ==null) {
            openCache();
        }
        try {
            if (cache != null) {
                DiskLruCache.Editor editor = cache.edit(key);
                // edit returns null while the entry is being edited; the write is skipped then.
                if (editor != null) {
                    editor.set(0, value);
                    editor.commit();
                }
            }
        } catch (IOException ex) {
        }
    }

    public static String get(String key) {
        if (cache ==null) {
            openCache();
        }
        try {
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                return snapshot.getString(0);
            }
        } catch (IOException ex) {
        }
        return null;
    }

    private static void openCache() {
        try {
            // Without a context the cache stays null, so put does nothing and the next call tries
            // again.
            if (SdkConfig.getContext() != null) {
                File storageDir = StorageDirs.getStorageDir(SdkConfig.getContext());
                File templateDir = new File(storageDir,"liteobj");
                // The size limit is 1024 * 1024 * 2 = 2,097,152 bytes, with one value per entry.
                cache = DiskLruCache.open(templateDir, 1, 1, (long) (1024 * 1024 * 2), 300);
            }
        } catch (Exception e) {
            Log.e("NEWSSDK_CACHE", "" + e);
        }
    }
}
