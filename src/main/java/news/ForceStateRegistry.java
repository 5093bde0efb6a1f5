package news;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static registry for storing forced states and callbacks
 */
public class ForceStateRegistry {
    // Storage for callbacks
    private static final Map<String, WeakReference<ForceStateListener>> callbacks = new HashMap<>();

    // Storage for force states
    private static final Map<String, Boolean> hideFlags = new HashMap<>();
    /**
     * Read by isCachedFlagSet; this class never puts into it, so every lookup misses unless
     * another writer is added.
     */
    private static final Map<String, Boolean> unusedFlags = new HashMap<>(); // Never written in this class
    private static final Map<String, Boolean> onTopFlags = new HashMap<>();
    private static final Map<String, Boolean> fullscreenFlags = new HashMap<>();

    /**
     * Register a callback for a specific key
     */
    public static void registerCallback(int type, int id, String param, ForceStateListener callback) {
        if (callback != null) {
            // The key carries the param suffix, so several listeners can share one type/id and
            // still be matched by prefix in notifyListeners.
            String key = KeyFormatter.formatPairKeyWithSuffix(type, id, param);
            // Held weakly so the registry does not keep listeners alive; a second registration
            // with the same key replaces the first.
            callbacks.put(key, new WeakReference<>(callback));
        }
    }

    /**
     * Register a detail callback for a specific key
     */
    public static void registerDetailCallback(int type, int id, String param,
                                             ForceStateListener listener) {
        if (listener != null) {
            // The "_detail" suffix gives a separate slot, so a detail listener and a plain
            // listener for the same arguments both survive.
            String key = KeyFormatter.formatPairKeyWithSuffix(type, id, param) + "_detail";
            callbacks.put(key, new WeakReference<>(listener));
        }
    }

    /**
     * Set force hide ignore button state
     */
    public static void setForceHideIgnoreButton(int type, int id, boolean enabled) {
        String key = KeyFormatter.formatKey(type, id);
        hideFlags.put(key, enabled);
        // Store before notifying, so a listener that queries isForceHideIgnoreButton from its
        // callback already sees the new value.
        notifyListeners(type, id, enabled, 1); // Notify listeners about hide state (type 1)
    }

    /**
     * Set force show on top state
     */
    public static void setForceShowOnTop(int type, int id, boolean enabled) {
        String key = KeyFormatter.formatKey(type, id);
        onTopFlags.put(key, enabled);
        notifyListeners(type, id, enabled, 2); // Notify listeners about onTop state (type 2)
    }

    /**
     * Set force show fullscreen state
     */
    public static void setForceShowFullscreen(int type, int id, boolean enabled) {
        String key = KeyFormatter.formatKey(type, id);
        fullscreenFlags.put(key, enabled);
        notifyListeners(type, id, enabled, 3); // Notify listeners about fullscreen state (type 3)
    }

    /**
     * Check if force hide ignore button is enabled
     */
    public static boolean isForceHideIgnoreButton(int type, int id) {
        String key = KeyFormatter.formatKey(type, id);
        // Absent keys read as false; a stored false and a missing entry look the same to callers.
        return hideFlags.containsKey(key) ? hideFlags.get(key) : false;
    }

    /**
     * Check if the cached flag is set
     * (the flag map is never written here, so this returns false)
     */
    public static boolean isCachedFlagSet(int type, int id) {
        String key = KeyFormatter.formatKey(type, id);
        return unusedFlags.containsKey(key) ? unusedFlags.get(key) : false;
    }

    /**
     * Check if force show on top is enabled
     */
    public static boolean isForceShowOnTop(int type, int id) {
        String key = KeyFormatter.formatKey(type, id);
        return onTopFlags.containsKey(key) ? onTopFlags.get(key) : false;
    }

    /**
     * Check if force show fullscreen is enabled
     */
    public static boolean isForceShowFullscreen(int type, int id) {
        String key = KeyFormatter.formatKey(type, id);
        return fullscreenFlags.containsKey(key) ? fullscreenFlags.get(key) : false;
    }

    /**
     * Notify listeners of state changes
     */
    private static void notifyListeners(int type, int id, boolean enabled, int flagType) {
        // Prefix match: "1_2" would also match keys built for id 20 or 21 if formatKey joins type
        // and id without a trailing separator.
        String prefix = KeyFormatter.formatKey(type, id);

        // An explicit iterator is needed so stale entries can be removed mid-loop without
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, WeakReference<ForceStateListener>>> iterator =
            callbacks.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<ForceStateListener>> entry = iterator.next();
            String key = entry.getKey();
            WeakReference<ForceStateListener> callbackRef = entry.getValue();

            if (TextUtils.isEmpty(key) || !key.startsWith(prefix)) {
                continue;
            }

            if (callbackRef != null) {
                ForceStateListener callback = callbackRef.get();
                if (callback != null) {
                    // flagType values 1 to 3 come only from the three setters here; any other
                    // value is ignored.
                    switch (flagType) {
                        case 1: // Hide
                            callback.forceHideIgnoreButtonNotify(enabled);
                            break;
                        case 2: // Top
                            callback.forceShowOnTopNotify(enabled);
                            break;
                        case 3: // Fullscreen
                            callback.forceShowFullscreenNotify(enabled);
                            break;
                    }
                } else {
                    // Clean up stale reference
                    iterator.remove();
                }
            } else {
                // Clean up null wrapper
                iterator.remove();
            }
        }
    }
}
