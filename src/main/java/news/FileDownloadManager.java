/*
 * Lazily created singleton that resolves a URL to a local file through a size-limited disk cache,
 * downloading the file when it is missing. fetchFile reports through DownloadListener2: onStart
 * first, on the calling thread, then either onSuccess with an absolute path or onFail. A cache hit
 * is answered on the calling thread. A miss hands off to FileFetcher, whose callback checks the
 * cache again and runs on a pool thread. Both cache directories sit under the SDK base directory.
 */
package news;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileDownloadManager {

    private CacheStore cache;
    private static FileDownloadManager instance = null;

    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * Construction reads SdkConfig.getContext(), so SdkConfig must be ready before the first call.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * An IOException from the cache setup is swallowed, which leaves cache null, so any later
     * fetchFile reports failure to its listener.
     */
    private FileDownloadManager() {
        try {
            File cacheDir = getCacheDir(SdkConfig.getContext());
            File reserveCacheDir = getReserveCacheDir(SdkConfig.getContext());

            if (DEBUG) {
                Log.d("FileDownloadManager", "cacheDir:" + cacheDir.getAbsolutePath());
                Log.d("FileDownloadManager", "reserveCacheDir:" + reserveCacheDir.getAbsolutePath());
            }

            final NameGenerator imageCache = new FileNameGenerator();
            // 20 MB cache limit
            cache = new LimitedFileCache(cacheDir, reserveCacheDir, imageCache, 20971520L, 0);
        } catch (IOException e) {

        }
    }

    /**
     * Returns <base>/file_cache, or null if the base-directory lookup throws. The directory is not
     * created here.
     */
    private File getCacheDir(Context context) {
        File cacheDir = null;
        try {
            File innerFilesDir = StorageDirs.getBaseDir(SdkConfig.getContext());
            cacheDir = new File(innerFilesDir, "file_cache");
        } catch (Exception e) {
        }
        return cacheDir;
    }

    /**
     * Uses file_cache/uil-images, creating it if needed. If mkdir fails it falls back to
     * file_cache itself, and it returns null if an exception is thrown.
     */
    private File getReserveCacheDir(Context context) {
        File reserveCacheDir = null;
        try {
            reserveCacheDir = getCacheDir(context);
            File individualDir = new File(reserveCacheDir, "uil-images");
            if (individualDir.exists() || individualDir.mkdir()) {
                reserveCacheDir = individualDir;
            }
        } catch (Exception e) {
            reserveCacheDir = null;
        }
        return reserveCacheDir;
    }

    /**
     * onStart always fires first. After that, exactly one onSuccess or onFail follows.
     */
    public void fetchFile(Context context, final String fileUrl, final DownloadListener2 listener) {
        listener.onStart(fileUrl);
        // An empty URL or a missing cache fails at once after onStart, with no download.
        if (TextUtils.isEmpty(fileUrl) || cache == null) {
            listener.onFail(fileUrl);
        }else {
            try {
                // Any exception from this lookup is ignored and leads to a download.
                File cacheFile = cache.resolveFile(fileUrl);
                if(cacheFile != null && cacheFile.exists()){
                    listener.onSuccess(fileUrl, cacheFile.getAbsolutePath());
                    if (DEBUG) {
                        Log.d("FileDownloadManager", "download file exist fileUrl" + fileUrl);
                        Log.d("FileDownloadManager", "download file exist filePath" + cacheFile.getAbsolutePath());
                    }
                    return;
                }
            } catch (Exception e) {
            }
            // FetchCallback runs on FileFetcher's pool thread, so onSuccess and onFail from a
            // download reach the listener off the calling thread.
            new FileFetcher(cache, fileUrl, new FileFetcher.FetchCallback() {
                @Override
                public void onFetched(String url) {
                    try {
                        // Success is judged by the file now existing in the cache, not by any
                        // result passed from the fetcher.
                        File cacheFile = cache.resolveFile(url);
                        if(cacheFile != null && cacheFile.exists()){
                            listener.onSuccess(url, cacheFile.getAbsolutePath());
                            if (DEBUG) {
                                Log.d("FileDownloadManager", "download success fileUrl" + url);
                                Log.d("FileDownloadManager", "download success filePath" + cacheFile.getAbsolutePath());
                            }
                            return;
                        }
                    } catch (Exception e) {
                    }
                    // Reached when every attempt failed, or the written file cannot be found again.
                    listener.onFail(url);
                    if (DEBUG) {
                        Log.d("FileDownloadManager", "download fail fileUrl" + url);
                    }
                }
            }).start();
        }
    }

    public interface DownloadListener2 {
        void onStart(String fileUrl);

        void onSuccess(String fileUrl, String filePath);

        void onFail(String fileUrl);
    }
}
