/*
 * Sends a template-removal notice to the listener registered under the same scene, subscene and
 * channel key. Registration and notification must build the key with the same formatter call, and
 * only one listener per key is kept.
 */
package news;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdReporter {
    private static final boolean debug = SdkConfig.isDebug();
    private static final Map<String, WeakReference<ReportListener>> listeners = new HashMap<String, WeakReference<ReportListener>>();
    /**
     * Replaces any earlier listener for this key. The listener is held weakly, so the caller must
     * keep its own strong reference or the callback silently stops.
     */
    public static final void registerTemplateListener(final int scene, final int subscene, final String channelid, final ReportListener listener) {
        String channelKey = KeyFormatter.formatKeyWithSuffix(scene, subscene, channelid);
        listeners.put(channelKey, new WeakReference<ReportListener>(listener));
    }
    /**
     * 移除单个模板对象
     */
    public static final void notifyTemplateRemoved(final Template template) {
        String channelKey = KeyFormatter.formatKeyWithSuffix(template.scene, template.subscene, template.channel);
        if (debug) Log.d("RemoveSync", "removeTemplate channelKey:" + channelKey + " uniqueid:" + template.uniqueId);
        // If there is no entry, or the listener has been collected, the removal does nothing.
        WeakReference<ReportListener> listenerRef = listeners.get(channelKey);
        if (listenerRef != null) {
            ReportListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTemplateRemoved(template);
            }
        }
    }
    public interface ReportListener {
        public void onTemplateRemoved(final Template template);
    }
}
