/*
 * Holds static per-channel caches. getInfo looks up CacheInfo by the scene/subscene key and
 * returns null when nothing is stored.
 */
package news;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ViewCache {
    private final static Map<String, WeakReference<Object>> weakCache = new HashMap<String, WeakReference<Object>>();
    private final static Map<String, CacheInfo> infoCache = new HashMap<String, CacheInfo>();
    /**
     * info的内部类
     */
    public static class CacheInfo {
        /**
         * Mutable holder whose fields are read and written directly.
         */
        public String title;
        public int themeId;
    };
    public static CacheInfo getInfo(final int scene, final int subscene) {
        return infoCache.get(KeyFormatter.formatKey(scene, subscene));
    }
}
