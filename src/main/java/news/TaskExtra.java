package news;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Run-time state of a started download: the slice scheduler, the open part file, the worker
 * threads and the counters queryTask reads.
 */
class TaskExtra {
    SliceDownloader downloader;
    RandomAccessFile file;
    final List<Thread> workers = new ArrayList<Thread>();
    Thread runner;
    volatile boolean running;
    boolean hasMeta;
    boolean[] verified;
    int state = TaskQuery.STATE_IDLE;
    long lastQueryTime;
    long lastQueryBytes;
}
