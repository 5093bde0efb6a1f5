package news;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in start order, from the Application's lifecycle callbacks.
 */
public final class ActivityStackManager {

    private static final List<Activity> STACK = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (STACK) {
                STACK.remove(activity);
                STACK.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (STACK) {
                STACK.remove(activity);
            }
        }
    };

    private ActivityStackManager() {
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    public static void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(CALLBACKS);
        synchronized (STACK) {
            STACK.clear();
        }
    }
}
