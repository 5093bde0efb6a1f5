package news;

import android.graphics.drawable.Drawable;

/**
 * How ImageLoader shows one image: caching, placeholder drawables, a processor run on the loaded
 * bitmap and the listener that puts it into the view. Built with DisplayOptionsBuilder.
 */
public class DisplayImageOptions {
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Drawable imageOnLoading;
    final Drawable imageForEmptyUri;
    final Drawable imageOnFail;
    final BitmapProcessor postProcessor;
    final BitmapLoadListener loadListener;

    private DisplayImageOptions(DisplayOptionsBuilder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        postProcessor = builder.postProcessor;
        loadListener = builder.loadListener;
    }

    public static class DisplayOptionsBuilder {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private Drawable imageOnLoading;
        private Drawable imageForEmptyUri;
        private Drawable imageOnFail;
        private BitmapProcessor postProcessor;
        private BitmapLoadListener loadListener;

        public DisplayOptionsBuilder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public DisplayOptionsBuilder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /**
         * Copies every setting of options; later calls override single ones.
         */
        public DisplayOptionsBuilder cloneFrom(DisplayImageOptions options) {
            cacheInMemory = options.cacheInMemory;
            cacheOnDisk = options.cacheOnDisk;
            imageOnLoading = options.imageOnLoading;
            imageForEmptyUri = options.imageForEmptyUri;
            imageOnFail = options.imageOnFail;
            postProcessor = options.postProcessor;
            loadListener = options.loadListener;
            return this;
        }

        /** Shown while loading; null leaves the view's current image in place. */
        public DisplayOptionsBuilder showImageOnLoading(Drawable drawable) {
            imageOnLoading = drawable;
            return this;
        }

        /** Shown for a null or empty uri; null clears the view. */
        public DisplayOptionsBuilder showImageForEmptyUri(Drawable drawable) {
            imageForEmptyUri = drawable;
            return this;
        }

        /** Shown when loading fails; null leaves the view as it is. */
        public DisplayOptionsBuilder showImageOnFail(Drawable drawable) {
            imageOnFail = drawable;
            return this;
        }

        public DisplayOptionsBuilder postProcessor(BitmapProcessor processor) {
            postProcessor = processor;
            return this;
        }

        /** Puts the bitmap into the view; without one the bitmap is set as it is. */
        public DisplayOptionsBuilder loadListener(BitmapLoadListener listener) {
            loadListener = listener;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
