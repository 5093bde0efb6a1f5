package news;

import java.util.BitSet;

/**
 * Slices already taken from one source (a URL, and for a peer its task key). A source is not
 * asked again for a slice it has given; a slice is forgotten when its piece is taken back.
 */
class SourceRange {
    private final String url;
    private final int key;
    private final BitSet slices = new BitSet();

    SourceRange(String url, int key) {
        this.url = url;
        this.key = key;
    }

    boolean matches(String url, int key) {
        return this.key == key && (this.url == null ? url == null : this.url.equals(url));
    }

    boolean contains(int slice) {
        return slice >= 0 && slices.get(slice);
    }

    boolean isExcluded(int slice) {
        return contains(slice);
    }

    void remove(int slice) {
        if (slice >= 0) {
            slices.clear(slice);
        }
    }

    /**
     * Records slices first to last, last exclusive; when last is not above first only first is
     * recorded. Slices at or past sliceCount are ignored.
     */
    void add(int first, int last, int sliceCount) {
        int end = Math.min(last > first ? last : first + 1, sliceCount);
        if (first >= 0 && first < end) {
            slices.set(first, end);
        }
    }
}
