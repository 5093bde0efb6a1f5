/*
 * Keeps per-item interaction values as strings in LiteObjCache: like counts, reply counts and
 * draft text. Each value lives under a key made from the item key plus a fixed suffix. Like-count
 * keys hash the URL with MD5 first, while reply-count and draft keys use the key as given. Every
 * failure is swallowed, so getters return 0 or null instead of throwing.
 */
package news;

import android.text.TextUtils;

public class InteractStore {
    private static String ZAN_SUFFIX = "_zan";
	private static String COMMIT_SUFFIX = "_commit";
	private static String ZAN_NUM_SUFFIX = "_zannum";
	private static String CAI_NUM_SUFFIX = "_cainum";
	private static String REPLY_NUM_KEY = "replynum";


	public static void setZanCount(String url, int count) {
		try {
			if (!TextUtils.isEmpty(url)) {
                // Hashing keeps the cache key a fixed-length hex string whatever the URL holds.
                LiteObjCache.put(Md5Utils.md5(url) + ZAN_SUFFIX, String.valueOf(count));
			}
		}catch (Exception e) {
		}
	}

	public static int getZanCount(String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
                String countStr = LiteObjCache.get(Md5Utils.md5(url) + ZAN_SUFFIX);
                // A missing entry gives null, and Integer.valueOf(null) throws
                // NumberFormatException; the catch turns that into the 0 below.
                return Integer.valueOf(countStr);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public static int getReplyCount(String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
                // Unlike the like counts, this key is the raw URL followed by "replynum" with no
                // separator and no hashing.
                String content = LiteObjCache.get(url + REPLY_NUM_KEY);
				// A stored literal "null" is treated as absent, so it falls through to 0 instead
				// of failing to parse.
				if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
					return Integer.valueOf(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}



	public static void setCommitText(String key, String text) {
		try {
			if (!TextUtils.isEmpty(key)) {
                // A null text is passed through to the cache as is.
                LiteObjCache.put(key + COMMIT_SUFFIX, text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getCommitText(String key) {
		try {
			if (!TextUtils.isEmpty(key)) {
				return LiteObjCache.get(key + COMMIT_SUFFIX);
			}
		} catch (Exception e) {
		}
		return null;
	}

    public static void setZanNum(String key, int num) {
        try {
            if (!TextUtils.isEmpty(key)) {
                // Uses the "_zannum" suffix, so these values are stored apart from the "_zan"
                // counts written by setZanCount.
                LiteObjCache.put(Md5Utils.md5(key) + ZAN_NUM_SUFFIX, String.valueOf(num));
            }
        }
        catch (Exception e) {
        }
    }

    public static int getZanNum(String key) {
        try {
            if (!TextUtils.isEmpty(key)) {
                String countStr = LiteObjCache.get(Md5Utils.md5(key) + ZAN_NUM_SUFFIX);
                return Integer.valueOf(countStr);
            }
        }
        catch (Exception e) {
        }
        return 0;
    }
}
