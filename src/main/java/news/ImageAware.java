package news;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The view an image is loaded for, as the image loader sees it.
 */
public interface ImageAware {
    /** Width to decode for, in pixels; 0 when the view does not know yet. */
    int getWidth();

    int getHeight();

    /** The view, or null once it has been collected. */
    View getWrappedView();

    void setBitmap(Bitmap bitmap);
}
