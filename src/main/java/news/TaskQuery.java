package news;

/**
 * What queryTask reports about one download.
 */
public class TaskQuery {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_FAILED = 4;

    public int state;
    /** 0 until the length is known. */
    public long totalLength;
    /** Bytes done, including those restored from an earlier run. */
    public long downloadedLength;
    /** 0 to 100. */
    public int progress;
    /** Bytes per second over the last query interval. */
    public long speed;
    /** Last SliceDownloader or HTTP error; 0 when none. */
    public int errorCode;
    public long httpBytes;
    public long p2pBytes;
    public int peerCount;
}
