package news;

import android.view.View;

/**
 * Gestures on a full-screen image page that should close the viewer.
 */
public class ImageGestureHelper {

    public interface OnGestureListener {
        /**
         * view is the page the gesture happened on; xvel and yvel its velocity in pixels per
         * second, 0 for a tap.
         */
        void onGesture(View view, float xvel, float yvel);
    }
}
