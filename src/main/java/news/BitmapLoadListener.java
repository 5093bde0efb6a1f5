package news;

import android.graphics.Bitmap;

/**
 * Puts a loaded bitmap into its view (and may animate it); called on the main thread in place of
 * a plain setBitmap.
 */
public interface BitmapLoadListener {
    void onLoadingComplete(Bitmap loadedBitmap, ImageAware imageAware, LoadedFrom from);
}
