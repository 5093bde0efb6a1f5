package news;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keys of ImageLoader's memory cache: one entry per uri and decode size, "uri_WxH".
 */
public class MemoryCacheUtils {

    public static String generateKey(String imageUri, ImageSize targetSize) {
        return imageUri + "_" + targetSize.getWidth() + "x" + targetSize.getHeight();
    }

    /**
     * Every cached bitmap of imageUri, at any size.
     */
    public static List<Bitmap> findCachedBitmapsForImageUri(String imageUri, LruCache<String, Bitmap> memoryCache) {
        List<Bitmap> values = new ArrayList<Bitmap>();
        for (Map.Entry<String, Bitmap> entry : memoryCache.snapshot().entrySet()) {
            if (entry.getKey().startsWith(imageUri + "_")) {
                values.add(entry.getValue());
            }
        }
        return values;
    }
}
