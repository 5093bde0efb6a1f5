package news;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap with rounded corners of the given radius in pixels; a radius of half the
 * side or more gives a round image.
 */
public class RoundedCornerListener implements BitmapLoadListener {
    private final int cornerRadius;

    public RoundedCornerListener(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void onLoadingComplete(Bitmap loadedBitmap, ImageAware imageAware, LoadedFrom from) {
        View view = imageAware.getWrappedView();
        if (view instanceof ImageView) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), loadedBitmap);
            drawable.setCornerRadius(cornerRadius);
            ((ImageView) view).setImageDrawable(drawable);
        }
    }
}
