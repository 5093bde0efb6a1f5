/*
 * Keeps two in-memory counter tables, keyed by a string that KeyFormatter builds from group,
 * position and apk id. getCounter seeds a missing entry so that updateCounter can later change it.
 * clearCounts drops every key under a group/position prefix.
 */
package news;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CountCache {

    private static final Map<String, Integer> downCounts = new HashMap<String, Integer>();
    private static final Map<String, Integer> upCounts = new HashMap<String, Integer>();

    public static void clearCounts(int group, int position) {
        String prefix = KeyFormatter.formatKey(group, position);
        Iterator<Map.Entry<String, Integer>> entry1 = downCounts.entrySet().iterator();
        while(entry1.hasNext()) {
            String key = entry1.next().getKey();
            if(!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                entry1.remove();
            }
        }
        Iterator<Map.Entry<String, Integer>> entry2 = upCounts.entrySet().iterator();
        while(entry2.hasNext()) {
            String key = entry2.next().getKey();
            if(!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                entry2.remove();
            }
        }
    }

    public static int getCounter(int group, int position, String apkId, int counterType) {
        int count = 0;
        String key = KeyFormatter.formatKeyWithSuffix(group, position, apkId);
        if(counterType == 1) {
            // Type 1 starts at -1 and type 2 at 1; any other type returns 0 and stores nothing.
            count = downCounts.get(key) != null ? downCounts.get(key) : -1;
            downCounts.put(key, count);
        }
        else if(counterType == 2) {
            count = upCounts.get(key) != null ? upCounts.get(key) : 1;
            upCounts.put(key, count);
        }
        return count;
    }

    public static void updateCounter(int group, int position, String apkId, int counterType, int delta) {
        String key = KeyFormatter.formatKeyWithSuffix(group, position, apkId);
        // Only the sign of delta matters: an existing type 1 entry drops by one and an existing
        // type 2 entry rises by one. A key that getCounter never seeded stays absent. Example:
        // getCounter(...,2) returns 1, then updateCounter(...,2,5) stores 2.
        if(delta > 0 && counterType == 1) {
            Integer count = downCounts.get(key);
            if(count != null) {
                downCounts.put(key, count - 1);
            }
        }
        else if(delta > 0 && counterType == 2) {
            Integer count = upCounts.get(key);
            if(count != null) {
                upCounts.put(key, count + 1);
            }
        }
    }
}
