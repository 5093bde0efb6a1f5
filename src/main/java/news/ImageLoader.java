package news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into views on background threads: a memory cache of decoded bitmaps
 * (keyed by uri and decode size, see MemoryCacheUtils), a disk cache of the downloaded files
 * (CacheStore) and the network, in that order. A view that is given a new uri before the old one
 * arrives gets only the new one. init sets it up; without it the first call sets it up through
 * ImageLoaderHelper.initImageLoader.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static ImageLoader instance;

    private LoaderConfiguration config;
    private LruCache<String, Bitmap> memoryCache;
    private ImageSize maxImageSize;
    private final Map<View, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private boolean paused;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Only the first configuration counts; later calls are ignored.
     */
    public synchronized void init(LoaderConfiguration configuration) {
        if (config != null) {
            return;
        }
        config = configuration;
        memoryCache = new LruCache<String, Bitmap>(configuration.memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        DisplayMetrics dm = configuration.context.getResources().getDisplayMetrics();
        maxImageSize = new ImageSize(dm.widthPixels, dm.heightPixels);
    }

    private synchronized void ensureInit(Context context) {
        if (config == null) {
            if (context == null) {
                throw new IllegalStateException("ImageLoader must be init with configuration before using");
            }
            // The app's own configuration first; the plain defaults if that fails.
            ImageLoaderHelper.initImageLoader(context);
            if (config == null) {
                init(new LoaderConfiguration.LoaderConfigBuilder(context).build());
            }
        }
    }

    public LruCache<String, Bitmap> getMemoryCache() {
        ensureInit(SdkConfig.getContext());
        return memoryCache;
    }

    /**
     * Null when the disk cache could not be created.
     */
    public CacheStore getDiskCache() {
        ensureInit(SdkConfig.getContext());
        return config.diskCache;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        displayImage(uri, imageView, null, listener);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ensureInit(imageView.getContext());
        load(uri, new ImageViewAware(imageView), options, listener);
    }

    /**
     * Loads the image at screen size with no view; the bitmap arrives in listener.onLoadingComplete.
     */
    public void loadImage(String uri, ImageLoadingListener listener) {
        ensureInit(SdkConfig.getContext());
        load(uri, null, null, listener);
    }

    /** Holds back loads that have not started until resume. */
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void load(String uri, ImageAware aware, DisplayImageOptions options, ImageLoadingListener listener) {
        if (options == null) {
            options = config.defaultOptions;
        }
        View view = aware != null ? aware.getWrappedView() : null;
        if (TextUtils.isEmpty(uri)) {
            if (view != null) {
                viewKeys.remove(view);
            }
            if (listener != null) {
                listener.onLoadingStarted(uri, view);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(options.imageForEmptyUri);
            }
            if (listener != null) {
                listener.onLoadingComplete(uri, view, null);
            }
            return;
        }
        ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(aware, maxImageSize);
        String key = MemoryCacheUtils.generateKey(uri, targetSize);
        if (view != null) {
            viewKeys.put(view, key);
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        Bitmap cached = memoryCache.get(key);
        if (cached != null && !cached.isRecycled() && options.postProcessor == null) {
            if (config.debugLogs) {
                Log.d(TAG, "memory cache hit " + key);
            }
            show(cached, aware, options, LoadedFrom.MEMORY_CACHE);
            if (listener != null) {
                listener.onLoadingComplete(uri, view, cached);
            }
            return;
        }
        if (view instanceof ImageView && options.imageOnLoading != null) {
            ((ImageView) view).setImageDrawable(options.imageOnLoading);
        }
        File file = config.diskCache != null ? config.diskCache.resolveFile(uri) : null;
        LoadTask task = new LoadTask(uri, key, targetSize, aware, options, listener);
        if (file != null && file.exists()) {
            config.cachedTaskExecutor.execute(task);
        } else {
            config.taskExecutor.execute(task);
        }
    }

    private void show(Bitmap bitmap, ImageAware aware, DisplayImageOptions options, LoadedFrom from) {
        if (aware == null) {
            return;
        }
        if (options.loadListener != null) {
            options.loadListener.onLoadingComplete(bitmap, aware, from);
        } else {
            aware.setBitmap(bitmap);
        }
    }

    /** True when the view has been given another uri since the load began. */
    private boolean isReused(ImageAware aware, String key) {
        if (aware == null) {
            return false;
        }
        View view = aware.getWrappedView();
        return view == null || !key.equals(viewKeys.get(view));
    }

    private void waitIfPaused() throws InterruptedException {
        synchronized (pauseLock) {
            while (paused) {
                pauseLock.wait();
            }
        }
    }

    private class LoadTask implements Runnable {
        private final String uri;
        private final String key;
        private final ImageSize targetSize;
        private final ImageAware aware;
        private final DisplayImageOptions options;
        private final ImageLoadingListener listener;

        LoadTask(String uri, String key, ImageSize targetSize, ImageAware aware, DisplayImageOptions options,
                ImageLoadingListener listener) {
            this.uri = uri;
            this.key = key;
            this.targetSize = targetSize;
            this.aware = aware;
            this.options = options;
            this.listener = listener;
        }

        @Override
        public void run() {
            Bitmap bitmap;
            LoadedFrom from;
            try {
                waitIfPaused();
                if (isReused(aware, key)) {
                    postCancelled();
                    return;
                }
                bitmap = memoryCache.get(key);
                from = LoadedFrom.MEMORY_CACHE;
                if (bitmap == null || bitmap.isRecycled()) {
                    CacheStore diskCache = config.diskCache;
                    File file = diskCache != null ? diskCache.resolveFile(uri) : null;
                    if (file != null && file.exists() && file.length() > 0) {
                        from = LoadedFrom.DISC_CACHE;
                        bitmap = decodeFile(file);
                    } else {
                        from = LoadedFrom.NETWORK;
                        if (options.cacheOnDisk && diskCache != null) {
                            InputStream in = openStream();
                            try {
                                diskCache.writeStream(uri, in, null);
                            } finally {
                                StreamUtil.closeQuietly(in);
                            }
                            file = diskCache.resolveFile(uri);
                            bitmap = file != null && file.exists() ? decodeFile(file) : null;
                        } else {
                            InputStream in = openStream();
                            byte[] data;
                            try {
                                data = StreamUtils.readBytes(in);
                            } finally {
                                StreamUtil.closeQuietly(in);
                            }
                            bitmap = decodeBytes(data);
                        }
                    }
                    if (bitmap == null) {
                        postFailed(null);
                        return;
                    }
                    if (options.cacheInMemory) {
                        memoryCache.put(key, bitmap);
                    }
                }
                if (options.postProcessor != null) {
                    bitmap = options.postProcessor.process(bitmap);
                }
            } catch (Throwable e) {
                postFailed(e);
                return;
            }
            if (config.debugLogs) {
                Log.d(TAG, "loaded " + key + " from " + from);
            }
            final Bitmap result = bitmap;
            final LoadedFrom source = from;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isReused(aware, key)) {
                        if (listener != null) {
                            listener.onLoadingCancelled(uri, aware.getWrappedView());
                        }
                        return;
                    }
                    show(result, aware, options, source);
                    if (listener != null) {
                        listener.onLoadingComplete(uri, aware != null ? aware.getWrappedView() : null, result);
                    }
                }
            });
        }

        private InputStream openStream() throws Exception {
            URLConnection connection = new URL(uri).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            return connection.getInputStream();
        }

        private Bitmap decodeFile(File file) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            return BitmapFactory.decodeFile(file.getAbsolutePath(), sampled(bounds));
        }

        private Bitmap decodeBytes(byte[] data) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            return BitmapFactory.decodeByteArray(data, 0, data.length, sampled(bounds));
        }

        /**
         * Halves the decode size while the image stays at least as large as the target size.
         */
        private BitmapFactory.Options sampled(BitmapFactory.Options bounds) {
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= targetSize.getWidth()
                    && bounds.outHeight / (sample * 2) >= targetSize.getHeight()) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            return decode;
        }

        private void postCancelled() {
            if (listener == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadingCancelled(uri, aware.getWrappedView());
                }
            });
        }

        private void postFailed(final Throwable cause) {
            if (config.debugLogs) {
                Log.d(TAG, "failed " + key + ": " + cause);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isReused(aware, key)) {
                        return;
                    }
                    View view = aware != null ? aware.getWrappedView() : null;
                    if (view instanceof ImageView && options.imageOnFail != null) {
                        ((ImageView) view).setImageDrawable(options.imageOnFail);
                    }
                    if (listener != null) {
                        listener.onLoadingFailed(uri, view, new FailReason(cause));
                    }
                }
            });
        }
    }
}
