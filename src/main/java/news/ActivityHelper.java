package news;

import android.app.Activity;

/**
 * Hooks for an activity's life: page visits are counted by EventTracker, and the keyboard is
 * closed before the activity finishes.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Counts one visit of the activity's page, under "PageResume_" and its class name.
     */
    public static void onResume(Activity activity) {
        if (activity != null) {
            EventTracker.trackEvent(activity, "PageResume_" + activity.getClass().getSimpleName());
        }
    }

    /**
     * Hides the soft keyboard while the activity's window still exists.
     */
    public static void beforeFinish(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
