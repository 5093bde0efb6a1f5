package news;

import org.greenrobot.eventbus.EventBus;

/**
 * Thin name for EventBus 3's default bus: both accessors hand out EventBus.getDefault().
 */
public final class AppEventBus {

    private AppEventBus() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
