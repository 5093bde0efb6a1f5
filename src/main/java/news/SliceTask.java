package news;

import java.util.Iterator;
import java.util.Vector;

/**
 * One source of a download as SliceDownloader sees it: a server (type 2, a URL) or a peer
 * (type 1, a node id). A source works on one byte range at a time: setRange hands it
 * [start, end) (end -1 for "to the end of a file of unknown length"), addReceived moves its next
 * offset, and it is busy until the range is done or cancelled.
 */
class SliceTask {
    static final int TYPE_P2P = 1;
    static final int TYPE_SERVER = 2;

    private final int id;
    private final int type;
    private final String url;
    private final int timeout;
    private long totalLength;
    private P2pType p2pType = P2pType.eP2pTypeTcp;
    private int chunkSize;
    private byte[] peerBitfield;
    private int progress;

    private boolean hasRange;
    private long rangeStart;
    private long rangeEnd;
    private long nextOffset;
    private long committedOffset;

    private final long startTime = System.currentTimeMillis();
    private long lastActiveTime = startTime;
    private long transferredBytes;
    private long validBytes;
    private long wastedBytes;
    private final Vector<PendingWrite> pendingWrites = new Vector<PendingWrite>();

    /**
     * @param timeoutOrLength for a server the request timeout in ms, for a peer its content length
     */
    SliceTask(int id, int type, String url, int timeoutOrLength, long totalLength) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.timeout = timeoutOrLength;
        this.totalLength = totalLength;
    }

    int getId() {
        return id;
    }

    int getType() {
        return type;
    }

    String getUrl() {
        return url;
    }

    /** Servers with one URL share one record of slices taken; each peer has its own. */
    int getSourceKey() {
        return type == TYPE_SERVER ? 0 : id;
    }

    void setP2pType(P2pType p2pType) {
        this.p2pType = p2pType;
    }

    P2pType getP2pType() {
        return p2pType;
    }

    void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /** For a peer: the bitfield of slices it holds (first length bytes). */
    boolean setMeta(byte[] data, int length) {
        if (data == null || length < 0 || length > data.length) {
            return false;
        }
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        peerBitfield = copy;
        return true;
    }

    /** For a peer: how much of the file it holds, 0 to 100. At 100 it may serve any slice. */
    boolean setProgress(int percentage) {
        if (percentage < 0 || percentage > 100) {
            return false;
        }
        progress = percentage;
        return true;
    }

    boolean hasSlice(int slice) {
        if (progress == 100 || peerBitfield == null) {
            return progress == 100 || type == TYPE_SERVER;
        }
        return (slice >> 3) < peerBitfield.length && (peerBitfield[slice >> 3] & (0x80 >> (slice & 7))) != 0;
    }

    /** A complete peer takes part in the end game, where slow slices are asked again. */
    boolean isEndGame() {
        return type == TYPE_P2P && progress == 100;
    }

    void setRange(long start, long end) {
        hasRange = true;
        rangeStart = start;
        rangeEnd = end;
        nextOffset = start;
        committedOffset = start;
        lastActiveTime = System.currentTimeMillis();
        pendingWrites.add(new PendingWrite(start, end));
    }

    /** Gives an open-ended range its end once the file length is known. */
    void initRange(long length) {
        if (hasRange && rangeEnd < 0) {
            rangeEnd = length;
            for (PendingWrite write : pendingWrites) {
                if (write.end < 0) {
                    write.end = length;
                }
            }
        }
    }

    boolean isRangeEnd(long offset) {
        return hasRange && rangeEnd >= 0 && offset >= rangeEnd;
    }

    boolean isBusy() {
        return hasRange && (rangeEnd < 0 || nextOffset < rangeEnd);
    }

    /** A peer is ready for another request when it is not busy. */
    boolean isReady() {
        return !isBusy();
    }

    boolean coversOffset(long offset) {
        return hasRange && offset >= rangeStart && (rangeEnd < 0 || offset < rangeEnd);
    }

    boolean isSliceActive(int slice) {
        return isBusy() && coversOffset((long) slice * SliceGeometry.SLICE_SIZE);
    }

    long getNextOffset() {
        return nextOffset;
    }

    long getCommittedOffset() {
        return committedOffset;
    }

    void setCommittedOffset(long offset) {
        committedOffset = offset;
    }

    void addReceived(long start, long end) {
        nextOffset = end;
        transferredBytes += end - start;
        lastActiveTime = System.currentTimeMillis();
        for (Iterator<PendingWrite> it = pendingWrites.iterator(); it.hasNext(); ) {
            PendingWrite write = it.next();
            if (write.end >= 0 && end >= write.end && start <= write.end) {
                it.remove();
            }
        }
    }

    /** Gives up [start, end): the range is released and the source is free again. */
    void cancelRange(long start, long end) {
        for (Iterator<PendingWrite> it = pendingWrites.iterator(); it.hasNext(); ) {
            PendingWrite write = it.next();
            if (write.start < (end < 0 ? Long.MAX_VALUE : end) && (write.end < 0 || write.end > start)) {
                it.remove();
            }
        }
        hasRange = false;
    }

    /** Drops requests left unanswered longer than the timeout (30 s when none was given). */
    void refreshPending() {
        long limit = timeout > 0 && type == TYPE_SERVER ? timeout : 30000;
        long now = System.currentTimeMillis();
        for (Iterator<PendingWrite> it = pendingWrites.iterator(); it.hasNext(); ) {
            if (now - it.next().askedTime > limit) {
                it.remove();
            }
        }
    }

    Vector<PendingWrite> getPendingWrites() {
        return pendingWrites;
    }

    long getLastActiveTime() {
        return lastActiveTime;
    }

    long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    long getTransferredBytes() {
        return transferredBytes;
    }

    /** Average bytes per second since the source was added. */
    int getRate() {
        long elapsed = getElapsedTime();
        return elapsed > 0 ? (int) (transferredBytes * 1000 / elapsed) : 0;
    }

    void addValidBytes(int bytes) {
        validBytes += bytes;
    }

    void addWastedBytes(int bytes) {
        wastedBytes += bytes;
    }
}
