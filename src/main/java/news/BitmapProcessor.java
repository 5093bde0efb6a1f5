package news;

import android.graphics.Bitmap;

/**
 * Changes a loaded bitmap (crop, round ...) before it is shown; runs on the loader's thread.
 */
public interface BitmapProcessor {
    Bitmap process(Bitmap loadedBitmap);
}
