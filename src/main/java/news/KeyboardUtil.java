package news;

import android.app.Activity;
import android.view.View;

/**
 * Soft keyboard shortcuts for activities; the work is done by KeyboardUtils.
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * Focuses the view and opens the keyboard for it after delayMillis.
     */
    public static void show(final Activity activity, final View view, long delayMillis) {
        if (activity == null || view == null) {
            return;
        }
        KeyboardUtils.requestFocus(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    KeyboardUtils.showKeyboard(activity, view);
                }
            }
        }, delayMillis);
    }

    public static void showKeyboardDelayed(Activity activity, View view, long delayMillis) {
        show(activity, view, delayMillis);
    }

    public static void hide(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
