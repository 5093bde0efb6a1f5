package news;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Progress of one image load, reported on the main thread. view is null for loads without a view.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** The view was given another image before this one arrived. */
    void onLoadingCancelled(String imageUri, View view);
}
