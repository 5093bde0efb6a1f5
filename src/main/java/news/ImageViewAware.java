package news;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * ImageAware for an ImageView, held weakly so a pending load does not keep the view alive.
 */
public class ImageViewAware implements ImageAware {
    private final WeakReference<ImageView> viewRef;

    public ImageViewAware(ImageView imageView) {
        viewRef = new WeakReference<ImageView>(imageView);
    }

    /**
     * The laid-out width, else a fixed width from the layout params, else 0.
     */
    @Override
    public int getWidth() {
        ImageView view = viewRef.get();
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        return params != null && params.width > 0 ? params.width : 0;
    }

    @Override
    public int getHeight() {
        ImageView view = viewRef.get();
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        return params != null && params.height > 0 ? params.height : 0;
    }

    @Override
    public View getWrappedView() {
        return viewRef.get();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
