package news;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方平台的注册管理
 */
public class PlatformRegistry {

    /**
     * Shared static map with no locking; all registration and lookup go through it.
     */
    public static Map<String, PlatformInfo> platforms = new HashMap<>();

    public static PlatformInfo getPlatform(String name) {
        return platforms.get(name);
    }

    /** Register 3rd party application's info.
     *
     * @param platform
     *          platform name
     * @param info
     *          platform info subclass, see {@link WeixinPlatform}...
     * @param overrideExisting
     *          If platform already registered, override it when true, skip when false.
     */
    public static void registerPlatform(String platform, PlatformInfo info, boolean overrideExisting) {
        // The first registration for a name wins unless overrideExisting is true.
        PlatformInfo old = platforms.get(platform);
        if (old == null) {
            platforms.put(platform, info);
        } else if (overrideExisting) {
            platforms.put(platform, info);
        }
    }

    /** Interface for all 3rd Platform info class.
     * All platform info should indicate platform name.
     */
    public interface PlatformInfo {

        /** Get Platform name
         *
         * @return
         *          Platform name
         */
        public String getPlatformName();
    }
}
