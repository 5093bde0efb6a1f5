/*
 * Keeps a process-wide map from integer ids to non-empty strings, and records for each id the
 * position at which it was first registered, in indexById and idOrder. All state is static and
 * shared by every caller.
 */
package news;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class StringIdRegistry {

    public final static SparseArray<String> stringById = new SparseArray<String>();
    public final static SparseArray<Integer> indexById = new SparseArray<Integer>();
    public final static List<Integer> idOrder = new ArrayList<Integer>();

    /**
     * Empty or null values are ignored. A repeated id replaces its string but keeps its first
     * index: registering 8, 14 and then 8 again gives indexes 0 and 1 and leaves idOrder as 8, 14.
     */
    public static void register(int id, String value) {
        if (!TextUtils.isEmpty(value)) {
            stringById.put(id, value);
            if (indexById.get(id) == null) {
                // The index equals the number of distinct ids registered before this one, which is
                // also the id's position in idOrder.
                indexById.put(id, indexById.size());
                idOrder.add(id);
            }
        }
    }

    /**
     * Skips a null builder, list or entry and registers the entries in list order.
     */
    public static void registerAll(EntryListBuilder builder) {
        if (builder != null) {
            List<Entry> entries = builder.getEntries();
            if (entries != null) {
                for (Entry entry : entries) {
                    if (entry != null) {
                        register(entry.id, entry.text);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an id that was never registered.
     */
    public static String getString(int id) {
        return stringById.get(id);
    }

    public static int size() {
        return stringById.size();
    }

    public static int indexOf(int id) {
        return indexById.get(id);
    }

    public static class EntryListBuilder {

        private final ArrayList<Entry> entries;

        /**
         * @return A new builder.
         */
        public static EntryListBuilder newBuilder() {
            return new EntryListBuilder();
        }

        public EntryListBuilder() {
            entries = new ArrayList<Entry>();
        }

        public EntryListBuilder add(int id, String value) {
            entries.add(new Entry(id, value));
            return this;
        }

        public List<Entry> getEntries() {
            return entries;
        }
    }

    public static class Entry {

        public int id;
        public String text;

        public Entry(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }
}
