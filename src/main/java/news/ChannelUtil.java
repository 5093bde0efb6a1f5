package news;

/**
 * Ids derived from channel and template text.
 */
public class ChannelUtil {

    /**
     * A template's unique id: the 32-char MD5 hex of the given text.
     */
    public static String toUniqueId(String raw) {
        return Md5Utils.md5(raw);
    }

    public static String digest(String raw) {
        return Md5Utils.md5(raw);
    }

    /**
     * A missing channel is the empty channel, so keys built from it never read "null".
     */
    public static String normalizeChannel(String channel) {
        return channel == null ? "" : channel;
    }
}
