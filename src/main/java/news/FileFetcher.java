/*
 * Downloads a single URL into a CacheStore on a shared pool, tries up to three times, and then
 * always notifies its callback on the pool thread.
 */
package news;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileFetcher {
	private static final boolean DEBUG = SdkConfig.isDebug();

	/**
	 * Shared by all instances: at most two downloads run at once, and further ones wait in the
	 * queue.
	 */
	protected static ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private final CacheStore cache;
	private final String url;
	private final FetchCallback callback;

    protected Future<?> future;

	public FileFetcher(CacheStore cache, String url, FetchCallback callback) {
		this.cache = cache;
		this.url = url;
		this.callback = callback;
	}

	public void start() {
		if (DEBUG) {
			Log.d("FileDownloadNetwork", "fetch");
		}
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				fetchWithRetries();
			}
		});
	}

	private void fetchWithRetries() {
		if (DEBUG) {
			Log.d("FileDownloadNetwork", "fetchImpl");
		}

		boolean successfulRequest = false;
		// The do/while stops at the first success. For example, fail, fail, succeed makes three
		// attempts, and three failures also make three.
		int retriesCountLeft = 3;
		do {
			successfulRequest = fetchOnce();
			retriesCountLeft--;
			if (DEBUG) {
				Log.d("FileDownloadNetwork", "download " + url + " " + (3 - retriesCountLeft));
			}
		} while (!successfulRequest && retriesCountLeft > 0);

		// Called after the last attempt either way; the callback tells a failure by the file
		// missing from the cache.
		callback.onFetched(url);
	}

	private boolean fetchOnce() {
		try {
			URL u1 = new URL(url);
			// A fetch counts as failed when the content is not an InputStream, when an exception
			// is thrown or when the stream is null.
			InputStream is = (InputStream) u1.getContent();
			if (is != null) {
				return cache.writeStream(url, is, null);
			}
		} catch (Exception e) {
		}
		return false;
	}

	public interface FetchCallback {
		void onFetched(String url);
	}
}
