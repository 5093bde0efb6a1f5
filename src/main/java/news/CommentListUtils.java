/*
 * Keeps a per-URL comment cache and joins it with server pages. loadCachedComments and
 * saveCachedComments store the list in InteractStore as a JSON string, keyed by the MD5 of the
 * URL. mergeComments puts cached entries ahead of a server page after dropping the cached ones the
 * page already covers.
 */
package news;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class CommentListUtils {

    /**
     * When one list is null or empty, the result is a copy of the other. Otherwise cacheList
     * itself is trimmed, and comments are compared by postDate in "yyyy-MM-dd HH:mm:ss" form.
     */
    public static List<Comment> mergeComments(List<Comment> serverList, List<Comment> cacheList) {
        List<Comment> finalList = new ArrayList<Comment>();
        if (serverList == null || serverList.size() == 0) {
            if (cacheList != null) {
                finalList.addAll(cacheList);
            }
        } else if (cacheList == null || cacheList.size() == 0) {
            if (serverList != null) {
                finalList.addAll(serverList);
            }
        } else {
            Comment s_top = serverList.get(0);
            Comment s_btm = serverList.get(serverList.size() - 1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date topDate = sdf.parse(s_top.postDate);
                Date btmDate = sdf.parse(s_btm.postDate);
                Comment sDeleteComment = null;
                Date sDeleteDate = null;
                // The later of the page's first and last dates is the cut-off; on a tie the first
                // comment is used.
                if (topDate.compareTo(btmDate) >= 0) {
                    sDeleteComment = s_top;
                    sDeleteDate = topDate;
                } else {
                    sDeleteComment = s_btm;
                    sDeleteDate = btmDate;
                }
                // Walks the cache from its end, dropping nulls, anything older than the cut-off
                // and the cut-off comment itself, and stops at the first newer entry. With a
                // cut-off of 10:05 and a cache of 09:00, 10:10, 10:01, 10:05 (same id), the last
                // two go and 10:10 stops the walk. 09:00 and 10:10 then sit ahead of the page.
                for (int i = cacheList.size() - 1; i >= 0; i--) {
                    Comment sub = cacheList.get(i);
                    if (sub == null) {
                        cacheList.remove(i);
                        continue;
                    }
                    Date subDate = sdf.parse(sub.postDate);
                    int compare = sDeleteDate.compareTo(subDate);
                    if (compare > 0) {
                        cacheList.remove(i);
                    } else if (compare == 0) {
                        if (sDeleteComment.equals(sub)) {
                            cacheList.remove(i);
                        }
                    } else {
                        break;
                    }

                }
                finalList.addAll(cacheList);
                finalList.addAll(serverList);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return finalList;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static List<Comment> loadCachedComments(final Context context, String url) {
        List<Comment> comments = null;
        // Returns null for an empty URL, no stored text or unreadable JSON; entries that aren't
        // objects are skipped.
        if (!TextUtils.isEmpty(url)) {
            String cache = InteractStore.getCommitText(Md5Utils.md5(url));
            if (!TextUtils.isEmpty(cache)) {
                try {
                    JSONArray array = new JSONArray(cache);
                    if (array != null) {
                        List parsed = new ArrayList();
                        for (int i = 0; i < array.length(); i++) {
                            Comment comment = Comment.parse(array.optJSONObject(i));
                            if (comment != null) {
                                parsed.add(comment);
                            }
                        }
                        comments = parsed;
                    }
                } catch (Throwable e) {
                }
            }
        }
        return comments;
    }

    public static void saveCachedComments(final Context context, final String url, final List<Comment> comments) {
        if (!TextUtils.isEmpty(url)) {
            // Serialization and storage run on a new thread, so the write lands after this
            // returns; a null list writes nothing. Each comment contributes the JSON it was parsed
            // from.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONArray array = new JSONArray();
                        if (comments != null) {
                            for (Comment comment : comments) {
                                array.put(comment.toJson());
                            }
                            InteractStore.setCommitText(Md5Utils.md5(url), array.toString());
                        }
                    } catch (Throwable e) {
                    }
                }
            }).start();
        }
    }

}
