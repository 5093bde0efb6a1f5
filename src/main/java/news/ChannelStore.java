/*
 * Keeps per-channel theme state and pushes theme changes to weakly held listeners. setThemeMode
 * builds a ThemeState, whose constructor maps the mode number to a style resource. It stores the
 * state under the scene/subscene key, then notifies each registered listener whose key begins with
 * that key. getThemeMode and getThemeStyle read the stored state back, with fallbacks when none
 * exists. The four add methods share one listener map and differ only in how they format the key,
 * so a later registration under an identical key replaces the earlier one.
 */
package news;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 一个频道的存储类
 *
 */
public class ChannelStore {
    public static final int themeDefault = Resources2.Style.Apullsdk_DefaultTheme;
    public static final int themeTransparent = Resources2.Style.Apullsdk_TransparentTheme;
    public static final int themeBlue = Resources2.Style.Apullsdk_BlueTheme;
    public static final int themeNight = Resources2.Style.Apullsdk_NightTheme;
    public static final int themeRed = Resources2.Style.Apullsdk_RedTheme;
    public static final int themeTransparentBlue = Resources2.Style.Apullsdk_TransparentBlueTheme;
    // 评论行的高亮显示类型
    public static final int TYPE_HIGHLIGHT = 1;
    /**
     * Keys come from several KeyFormatter forms, one of them with an added _detail suffix.
     * notifyThemeChanged matches them against formatKey(scene, subscene) as a prefix.
     */
    private static final Map<String, WeakReference<ItemUpdateListener>> themeListeners = new HashMap<String, WeakReference<ItemUpdateListener>>();
    /**
     * Current state per scene/subscene key, read by getThemeMode and getThemeStyle.
     */
    private static final Map<String, ThemeState> themeModes = new HashMap<String, ThemeState>();
    private static final Map<String, ThemeState> pendingModes = new HashMap<String, ThemeState>();
    /**
     * 添加监听函数
     */
    public static final void addThemeListener(final int scene, final int subscene, final ItemUpdateListener listener) {
        if (listener != null) {
            String channel = KeyFormatter.formatKey(scene, subscene);
            themeListeners.put(channel, new WeakReference<ItemUpdateListener>(listener));
        }
    }
    /**
     * 添加一个主题监听器
     */
    public static final void addThemeListenerWithKey(final int scene, final int subscene, final String channelid, final ItemUpdateListener listener) {
        if (listener != null) {
            String channel = KeyFormatter.formatKeyWithSuffix(scene, subscene, channelid);
            themeListeners.put(channel, new WeakReference<ItemUpdateListener>(listener));
        }
    }
    /**
     * 添加带key的主题监听
     */
    public static final void addKeyedThemeListener(final int scene, final int subscene, final String channelid, final ItemUpdateListener listener) {
        if (listener != null) {
            String channel = KeyFormatter.formatPairKeyWithSuffix(scene, subscene, channelid);
            themeListeners.put(channel, new WeakReference<ItemUpdateListener>(listener));
        }
    }
    /**
     * 添加详情页的主题监听
     */
    public static final void addDetailThemeListener(final int scene, final int subscene, final String channelid, final ItemUpdateListener listener) {
        if (listener != null) {
            String channel = KeyFormatter.formatPairKeyWithSuffix(scene, subscene, channelid);
            String detailChannel = channel + "_detail";
            themeListeners.put(detailChannel, new WeakReference<ItemUpdateListener>(listener));
        }
    }
    /**
     * 切换主题
     */
    public static final void setThemeMode(final int scene, final int subscene, final int mode) {
        // Negative modes are neither stored nor broadcast, so the previous theme stays in effect.
        if (mode >= 0) {
            String channel = KeyFormatter.formatKey(scene, subscene);
            ThemeState themeState = new ThemeState(mode);
            themeModes.put(channel, themeState);
            notifyThemeChanged(scene, subscene, themeState);
        }
        // This check is independent of the one above, so every mode except 3 is recorded in
        // pendingModes, negative ones included. For example, mode 3 updates only themeModes, mode
        // -1 updates only pendingModes, and mode 2 updates both.
        if (mode != 3) {
            String channel = KeyFormatter.formatKey(scene, subscene);
            ThemeState themeState = new ThemeState(mode);
            pendingModes.put(channel, themeState);
        }
    }
    /**
     * Returns 0 for a key that was never set, which is also the mode modeToStyle maps to the
     * default theme.
     */
    public static final int getThemeMode(final int scene, final int subscene) {
        String channel = KeyFormatter.formatKey(scene, subscene);
        ThemeState themeState = themeModes.get(channel);
        if (themeState != null) {
            return themeState.mode;
        }
        return 0;
    }
    public static final int getThemeStyle(final int scene, final int subscene) {
        String channel = KeyFormatter.formatKey(scene, subscene);
        ThemeState themeState = themeModes.get(channel);
        if (themeState != null) {
            return themeState.style;
        }
        return ChannelStore.themeDefault;
    }
    /**
     * 给监听者组一个个的全部发送
     */
    public static final void notifyThemeChanged(final int scene, final int subscene, final ThemeState themeState) {
        // Entries whose key lacks the prefix are left alone, even if their listener was collected.
        // Matching entries with a collected or null reference are removed through the iterator,
        // which avoids ConcurrentModificationException on the HashMap.
        String prefix = KeyFormatter.formatKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<ItemUpdateListener>>> iter = themeListeners.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakReference<ItemUpdateListener>> entry = iter.next();
            String channel = entry.getKey();
            WeakReference<ItemUpdateListener> listenerRef = entry.getValue();
            if (!TextUtils.isEmpty(channel) && channel.startsWith(prefix)) {
                if (listenerRef != null) {
                    ItemUpdateListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onThemeChanged(themeState.mode, themeState.style);
                    } else {
                        iter.remove();
                    }
                } else {
                    iter.remove();
                }
            }
        }
    }
    /**
     * Modes 1 to 5 each pick a specific style. 0, negative values and anything else fall back to
     * themeDefault; for example, mode 7 gives themeDefault.
     */
    private static int modeToStyle(int mode) {
        if (mode == 1) {  //透明模式
                        return ChannelStore.themeTransparent;
                    } else if (mode == 2) { //蓝色模式
                        return ChannelStore.themeBlue;
                    } else if (mode == 3) {
                        return ChannelStore.themeNight;
                    } else if (mode == 4) {  //红色模式
                        return ChannelStore.themeRed;
                    } else if (mode == 5) { //透明蓝色模式
                        return ChannelStore.themeTransparentBlue;
                    } else {
                        return ChannelStore.themeDefault; //默认模式
                    }
    }
    /**
     * 主题的number
     */
    public static class ThemeState {
        /**
         * Immutable pair whose style is derived once in the constructor, so mode and style always
         * agree.
         */
        public final int mode;
        public final int style;
        public ThemeState(final int mode) {
            this.mode = mode;
            this.style = ChannelStore.modeToStyle(mode);
        }
    }
}
