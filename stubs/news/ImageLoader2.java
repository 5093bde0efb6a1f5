package news;

import android.content.Context;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Thin name for Glide 3: with(context).load(url) starts a Glide request, and the cache calls go
 * to Glide.get(context). The request adds applyDefaults() and download(callback) to Glide's.
 */
public final class ImageLoader2 {

    private final Context context;

    private ImageLoader2(Context context) {
        this.context = context;
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(context);
    }

    public Request load(String url) {
        return new Request(Glide.with(context).load(url));
    }

    /**
     * Must run on a background thread.
     */
    public void clearDiskCache() {
        Glide.get(context).clearDiskCache();
    }

    /**
     * Must run on the main thread.
     */
    public void clearMemoryCache() {
        Glide.get(context).clearMemory();
    }

    public static final class Request {
        private final DrawableTypeRequest<String> request;

        Request(DrawableTypeRequest<String> request) {
            this.request = request;
        }

        /**
         * The usual settings: the source and the result are both kept in the disk cache.
         */
        public DrawableRequestBuilder<String> applyDefaults() {
            return request.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        public BitmapTypeRequest<String> asBitmap() {
            return request.asBitmap();
        }

        public DrawableRequestBuilder<String> centerCrop() {
            return request.centerCrop();
        }

        public DrawableRequestBuilder<String> placeholder(int resourceId) {
            return request.placeholder(resourceId);
        }

        /**
         * Downloads the image into Glide's disk cache and hands the cached file to the callback.
         */
        public void download(SimpleTarget<File> target) {
            request.downloadOnly(target);
        }
    }
}
