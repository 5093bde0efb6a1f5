/*
 * Gives an activity Lifecycle events by adding a headless fragment whose own callbacks are
 * mirrored into the activity's LifecycleRegistry. inject adds the fragment only when none exists
 * under a fixed tag, and it executes the transaction at once. Each callback runs super first and
 * then dispatches the matching event. Create, start and resume also notify the optional
 * LifecycleCallbacks; pause, stop and destroy only dispatch.
 */
package news;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.os.Bundle;

/**
 * 监听Activity生命周期的的Fragment，用来给Activity添加Lifecycle的支持
 */
public class LifecycleReportFragment extends Fragment {

    /**
     * Cleared in onDestroy; while it is null, the notify methods do nothing.
     */
    private LifecycleCallbacks callbacks;

    public static void inject(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // Any fragment already under this tag, whatever its class, makes inject do nothing.
        if (manager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction()
                .add(new LifecycleReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag")
                .commit();
            // Commits synchronously, so a second inject right after this one finds the fragment
            // and adds none.
            manager.executePendingTransactions();
        }
    }

    /*package*/ interface LifecycleCallbacks {

        void onCreated();

        void onStarted();

        void onResumed();
    }

    private void notifyCreated(LifecycleCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onCreated();
        }
    }

    private void notifyStarted(LifecycleCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onStarted();
        }
    }

    private void notifyResumed(LifecycleCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onResumed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notifyCreated(callbacks);
        // ON_CREATE is sent from onActivityCreated, so it follows the activity's own onCreate.
        dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyStarted(callbacks);
        dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyResumed(callbacks);
        dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchEvent(Lifecycle.Event.ON_DESTROY);
        // Cleared after the final event, so no callback outlives the activity.
        callbacks = null;
    }

    private void dispatchEvent(Lifecycle.Event event) {
        Activity activity = getActivity();
        // Activities of neither type, or whose getLifecycle() is not a LifecycleRegistry, receive no event.
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
        } else if (activity instanceof LifecycleOwner) {
            // Lifecycle types other than LifecycleRegistry are skipped, because only the registry
            // offers handleLifecycleEvent.
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
}
