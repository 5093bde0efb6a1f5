package com.qihoo360.apullsdk.ui.photowall;

import android.view.View;

/**
 * Callbacks of a PhotoView.
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * A single tap; x and y are the tap's position within the shown image as fractions of its
         * width and height (outside 0..1 when the tap misses the image).
         */
        void onPhotoTap(View view, float x, float y);
    }
}
