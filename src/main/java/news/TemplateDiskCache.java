/*
 * Stores template JSON strings on disk in a DiskLruCache under the "template" folder of the SDK
 * storage dir. The cache is opened lazily and shared through a static field. Every exception is
 * swallowed: a failed write is dropped and a failed read returns null.
 */
package news;

import android.util.Log;

import java.io.File;

public class TemplateDiskCache {
    private static DiskLruCache cache;
    public static void put(String key, String value) {
        if (cache ==null) {
            // The open is retried on each call while the cache is still null.
            openCache();
        }
        try {
            if (cache != null) {
                // edit can return null while the same entry is being edited; the set call then
                // throws, the catch swallows it, and the write is dropped.
                DiskLruCache.Editor editor = cache.edit(key);
                editor.set(0, value);
                editor.commit();
            }
        } catch (Exception ex) {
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
        } catch (Exception ex) {
        }
        return null;
    }

    private static void openCache() {
        try {
            if (SdkConfig.getContext() != null) {
                File storageDir = StorageDirs.getStorageDir(SdkConfig.getContext());
                File templateDir = new File(storageDir,"template");
                // The size limit is 1024 * 1024 * 30 = 31,457,280 bytes, with one value per entry.
                cache = DiskLruCache.open(templateDir, 1, 1, (long) (1024 * 1024 * 30), 3000);
            }
        } catch (Exception e) {
            Log.e("NEWSSDK_CACHE", "" + e);
        }
    }
}
