package news;

/**
 * Counts openings of the share sheet through the app's event tracker.
 */
public class ShareTracker {

    public static void track() {
        EventTracker.trackEvent(AppConfig2.getContext(), "ShowShareDialog");
    }
}
