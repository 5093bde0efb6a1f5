/*
 * Keeps weakly held ThemeListener timers keyed per channel, and fires onTimer on every live one
 * whose key starts with a given scene/subscene key.
 */
package news;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReportSender {
    private static final Map<String, WeakReference<ThemeListener>> timerListeners = new HashMap<String, WeakReference<ThemeListener>>();
    /**
     * 添加计时器
     */
    public static final void addTimerListener(final int scene, final int subscene, final String channelid, final ThemeListener listener) {
        // A second registration under the same formatted key replaces the first.
        String channelKey = KeyFormatter.formatPairKeyWithSuffix(scene, subscene, channelid);
        timerListeners.put(channelKey, new WeakReference<ThemeListener>(listener));
    }
    /**
     * Collected listeners are removed whether or not their key matches, so each call also cleans
     * the whole map. Live listeners with non-matching keys are skipped, and null references are
     * left in place.
     */
    public static final void fireTimers(final int scene, final int subscene) {
        String channelPrefix = KeyFormatter.formatKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<ThemeListener>>> iter = timerListeners.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakReference<ThemeListener>> entry = iter.next();
            WeakReference<ThemeListener> listenerRef = entry.getValue();
            if (listenerRef != null) {
                ThemeListener listener = listenerRef.get();
                if (listener != null) {
                    String channelKey = entry.getKey();
                    if (!TextUtils.isEmpty(channelKey) && channelKey.startsWith(channelPrefix)) {
                        listener.onTimer();
                    }
                } else {
                    iter.remove();
                }
            }
        }
    }
}
