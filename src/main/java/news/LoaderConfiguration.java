package news;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Settings of ImageLoader: thread pools, cache sizes, the disk cache's file names and the default
 * display options. Built with LoaderConfigBuilder.
 */
public class LoaderConfiguration {
    final Context context;
    final DisplayImageOptions defaultOptions;
    final Executor taskExecutor;
    final Executor cachedTaskExecutor;
    final CacheStore diskCache;
    final int memoryCacheSize;
    final boolean debugLogs;

    private LoaderConfiguration(LoaderConfigBuilder builder) {
        context = builder.context;
        defaultOptions = builder.defaultOptions != null ? builder.defaultOptions
                : new DisplayImageOptions.DisplayOptionsBuilder().build();
        taskExecutor = builder.taskExecutor != null ? builder.taskExecutor
                : ExecutorFactory.create(3, Thread.NORM_PRIORITY - 2, QueueType.FIFO);
        cachedTaskExecutor = builder.cachedTaskExecutor != null ? builder.cachedTaskExecutor
                : ExecutorFactory.create(3, Thread.NORM_PRIORITY - 2, QueueType.FIFO);
        if (builder.memoryCacheSize > 0) {
            memoryCacheSize = builder.memoryCacheSize;
        } else {
            // An eighth of the app's memory class.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryCacheSize = 1024 * 1024 * am.getMemoryClass() / 8;
        }
        CacheStore store = null;
        try {
            File cacheDir = new File(context.getCacheDir(), "images");
            NameGenerator names = builder.nameGenerator != null ? builder.nameGenerator : new FileNameGenerator();
            long size = builder.diskCacheSize > 0 ? builder.diskCacheSize : 50L * 1024 * 1024;
            store = new LimitedFileCache(cacheDir, null, names, size, 0);
        } catch (IOException e) {
            // Without a disk cache every image is fetched from the network.
        }
        diskCache = store;
        debugLogs = builder.debugLogs;
    }

    public static class LoaderConfigBuilder {
        private final Context context;
        private DisplayImageOptions defaultOptions;
        private Executor taskExecutor;
        private Executor cachedTaskExecutor;
        private NameGenerator nameGenerator;
        private long diskCacheSize;
        private int memoryCacheSize;
        private boolean debugLogs;

        public LoaderConfigBuilder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Options for displayImage calls that pass none. */
        public LoaderConfigBuilder defaultDisplayImageOptions(DisplayImageOptions options) {
            defaultOptions = options;
            return this;
        }

        /** Runs loads that must go to the network. */
        public LoaderConfigBuilder taskExecutor(Executor executor) {
            taskExecutor = executor;
            return this;
        }

        /** Runs loads whose image is already in the disk cache. */
        public LoaderConfigBuilder taskExecutorForCachedImages(Executor executor) {
            cachedTaskExecutor = executor;
            return this;
        }

        public LoaderConfigBuilder writeDebugLogs() {
            debugLogs = true;
            return this;
        }

        public LoaderConfigBuilder diskCacheFileNameGenerator(NameGenerator generator) {
            nameGenerator = generator;
            return this;
        }

        /** Bytes the disk cache may hold. */
        public LoaderConfigBuilder diskCacheSize(long size) {
            diskCacheSize = size;
            return this;
        }

        /** Bytes of decoded bitmaps the memory cache may hold. */
        public LoaderConfigBuilder memoryCacheSize(int size) {
            memoryCacheSize = size;
            return this;
        }

        public LoaderConfiguration build() {
            return new LoaderConfiguration(this);
        }
    }
}
