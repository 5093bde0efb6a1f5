package news;

/**
 * A run of slices [start, end) that could be handed to a source. With sortMode 0 (free runs)
 * unowned runs come first, then longer runs, then higher ones; with sortMode 1 (slow slices)
 * slices with fewer sources come first, then those idle longest, then the slowest, then higher
 * ones.
 */
class SliceCandidate implements Comparable<SliceCandidate> {
    static int sortMode = 0;

    int start;
    int end;
    int ownerId;
    long lastActive;
    int rate;
    boolean isP2p;
    int sourceCount;

    int size() {
        return end - start;
    }

    @Override
    public int compareTo(SliceCandidate other) {
        if (sortMode == 0) {
            if ((ownerId == 0) != (other.ownerId == 0)) {
                return ownerId == 0 ? -1 : 1;
            }
            if (size() != other.size()) {
                return other.size() - size();
            }
        } else {
            if (sourceCount != other.sourceCount) {
                return sourceCount - other.sourceCount;
            }
            if (lastActive != other.lastActive) {
                return lastActive < other.lastActive ? -1 : 1;
            }
            if (rate != other.rate) {
                return rate < other.rate ? -1 : 1;
            }
        }
        return other.start - start;
    }
}
