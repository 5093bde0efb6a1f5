package news;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the downloads of the engine. A download fetches its file over HTTP in byte ranges chosen by
 * a SliceDownloader, on several connections at once (property "connections", default 2), and
 * writes them into "path.tmp". Pieces are checked against their SHA-1 when the task has a tinfo
 * (setTaskUrl) and fetched again when they do not match. Stopping keeps the part file and the
 * bitfield of finished pieces in "path.cfg", and the next start goes on from there. When every
 * piece is done the part file becomes "path".
 */
public class TaskManager {
    private static final int CFG_MAGIC = 0x53444c31;
    private static final int MAX_META_SIZE = 16 * 1024 * 1024;

    private final Map<Integer, TaskRecord> tasks = new ConcurrentHashMap<Integer, TaskRecord>();
    private final Map<String, String> metaHashes = new ConcurrentHashMap<String, String>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private volatile boolean started;
    private TrackerAgent tracker;
    private volatile int connections = 2;
    private volatile int timeoutMs = 15000;
    private volatile int minSliceSize = 2;

    public boolean start() {
        started = true;
        return true;
    }

    /** Stops every running download, keeping what it has. */
    public boolean stop() {
        for (Integer id : tasks.keySet()) {
            stopTask(id);
        }
        started = false;
        return true;
    }

    public void attachTracker() {
        tracker = Engine.getTracker();
    }

    /**
     * @param destPath full path of the file to write
     * @param url      the file's URL, or a tinfo URL registered with setTaskUrl
     * @return the task id (the existing one when a task already writes destPath), 0 when the
     * arguments are empty
     */
    public synchronized int createTask(String destPath, String url) {
        if (destPath == null || destPath.length() == 0 || url == null || url.length() == 0) {
            return 0;
        }
        for (Map.Entry<Integer, TaskRecord> entry : tasks.entrySet()) {
            if (destPath.equals(entry.getValue().path)) {
                return entry.getKey();
            }
        }
        TaskRecord task = new TaskRecord();
        task.path = destPath;
        task.name = new File(destPath).getName();
        task.source = new TaskSource(url);
        task.createTime = System.currentTimeMillis();
        task.lastActive = task.createTime;
        int id = nextId.getAndIncrement();
        tasks.put(id, task);
        return id;
    }

    /** Moves a task that is not running to dir/fileName. */
    public boolean setSavePath(int id, String dir, String fileName, long reserved) {
        TaskRecord task = tasks.get(id);
        if (task == null || isRunning(task)) {
            return false;
        }
        task.path = new File(dir, fileName).getPath();
        task.name = fileName;
        return true;
    }

    /**
     * Declares url a tinfo URL whose content has the SHA-1 given in hex as tag; tasks of that URL
     * started afterwards download the file the tinfo describes and check its pieces.
     */
    public boolean setTaskUrl(String url, String tag) {
        if (tag.length() != 40) {
            return false;
        }
        metaHashes.put(url, tag);
        return true;
    }

    /** "connections" (1 to 16), "timeout" (ms) or "min_slice" (slices); other names are refused. */
    public boolean setTaskProperty(String name, int value) {
        if (name.equals("connections") && value >= 1 && value <= 16) {
            connections = value;
        } else if (name.equals("timeout") && value > 0) {
            timeoutMs = value;
        } else if (name.equals("min_slice") && value > 0) {
            minSliceSize = value;
        } else {
            return false;
        }
        return true;
    }

    public boolean startTask(final int id) {
        final TaskRecord task = tasks.get(id);
        if (task == null || !started) {
            return false;
        }
        synchronized (task) {
            if (isRunning(task) || (task.extra != null && task.extra.state == TaskQuery.STATE_COMPLETE)) {
                return true;
            }
            task.source.metaHash = metaHashes.get(task.source.url);
            task.paused = false;
            task.errorCode = 0;
            final TaskExtra ex = new TaskExtra();
            ex.running = true;
            ex.state = TaskQuery.STATE_RUNNING;
            task.extra = ex;
            ex.runner = new Thread(new Runnable() {
                @Override
                public void run() {
                    runTask(id, task, ex);
                }
            }, "download-" + id);
            ex.runner.start();
        }
        return true;
    }

    /** Stops the download and waits for it to save its state. */
    public boolean stopTask(int id) {
        TaskRecord task = tasks.get(id);
        if (task == null) {
            return false;
        }
        TaskExtra ex = task.extra;
        if (ex != null && ex.running) {
            ex.running = false;
            task.paused = true;
            if (ex.runner != null) {
                try {
                    ex.runner.join(30000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return true;
    }

    public boolean deleteTask(int id, boolean removeFile) {
        TaskRecord task = tasks.get(id);
        if (task == null) {
            return false;
        }
        stopTask(id);
        task.deleted = true;
        tasks.remove(id);
        if (removeFile) {
            new File(task.path + ".tmp").delete();
            new File(task.path + ".cfg").delete();
            new File(task.path).delete();
        }
        return true;
    }

    public boolean queryTask(int id, TaskQuery query) {
        TaskRecord task = tasks.get(id);
        if (task == null) {
            return false;
        }
        TaskExtra ex = task.extra;
        query.state = ex == null ? TaskQuery.STATE_IDLE : ex.state;
        query.errorCode = task.errorCode;
        query.peerCount = task.source.peers.size();
        query.totalLength = task.totalSize;
        query.downloadedLength = task.doneSize;
        if (ex != null && ex.downloader != null) {
            SliceDownloader sd = ex.downloader;
            synchronized (sd) {
                query.totalLength = sd.getTotalLength();
                query.downloadedLength = Math.min(sd.getDownloadedBytes() + sd.getRestoredLength(), query.totalLength);
                query.httpBytes = sd.getHttpBytes();
                query.p2pBytes = sd.getP2pBytes();
            }
            long now = System.currentTimeMillis();
            synchronized (ex) {
                if (ex.lastQueryTime > 0 && now > ex.lastQueryTime) {
                    task.speed = Math.max(0, (query.downloadedLength - ex.lastQueryBytes) * 1000 / (now - ex.lastQueryTime));
                }
                ex.lastQueryTime = now;
                ex.lastQueryBytes = query.downloadedLength;
            }
        }
        query.speed = task.speed;
        query.progress = query.totalLength > 0 ? (int) (query.downloadedLength * 100 / query.totalLength) : 0;
        return true;
    }

    /** Puts a one-line summary of the task into buffer[0] and returns its length. */
    public int getLogInfo(int id, String[] buffer) {
        TaskQuery query = new TaskQuery();
        if (buffer == null || buffer.length == 0 || !queryTask(id, query)) {
            return 0;
        }
        TaskRecord task = tasks.get(id);
        buffer[0] = "task " + id + " " + task.name + " state=" + query.state + " size=" + query.totalLength
                + " done=" + query.downloadedLength + " http=" + query.httpBytes + " p2p=" + query.p2pBytes
                + " speed=" + query.speed + " retries=" + task.retryCount + " error=" + query.errorCode
                + " peers=" + query.peerCount;
        return buffer[0].length();
    }

    /** A peer the tracker found for the task whose id was sent as the query rank. */
    public void addPeer(int rank, byte[] ip, int port, int rtt, int size, byte[] data) {
        TaskRecord task = tasks.get(rank);
        if (task != null && ip != null && ip.length == 4) {
            String peer = (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff) + ":" + port;
            synchronized (task.source.peers) {
                if (!task.source.peers.contains(peer)) {
                    task.source.peers.add(peer);
                }
            }
        }
    }

    private static boolean isRunning(TaskRecord task) {
        return task.extra != null && task.extra.running;
    }

    private void runTask(int id, TaskRecord task, TaskExtra ex) {
        File part = new File(task.path + ".tmp");
        File cfg = new File(task.path + ".cfg");
        SliceDownloader sd = new SliceDownloader(id);
        sd.setParallelism(connections);
        sd.setMinSliceSize(minSliceSize);
        try {
            List<String> urls = new ArrayList<String>();
            if (task.source.metaHash != null) {
                task.taskType = 1;
                byte[] meta = fetchAll(task.source.url);
                if (!sd.loadMeta(meta, meta.length, task.source.metaHash)) {
                    throw new IOException("bad tinfo, error " + sd.getErrorCode());
                }
                ex.hasMeta = true;
                urls.addAll(sd.fileMeta.getUrls());
                if (urls.isEmpty()) {
                    throw new IOException("tinfo names no URL");
                }
            } else {
                urls.add(task.source.url);
                long length = probeLength(task.source.url);
                if (length == 0) {
                    finishEmpty(task, part, cfg, ex);
                    return;
                }
                if (!sd.open(length)) {
                    throw new IOException("cannot open, error " + sd.getErrorCode());
                }
            }
            task.totalSize = sd.getTotalLength();
            ex.verified = new boolean[sd.getSliceCount()];
            if (part.exists()) {
                restore(sd, cfg, ex);
            }
            File dir = part.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            ex.file = new RandomAccessFile(part, "rw");
            ex.file.setLength(sd.getTotalLength());
            ex.downloader = sd;
            if (tracker != null && tracker.isLoggedIn()) {
                tracker.queryResource(id, Engine.getCidManager().getCid(
                        task.source.metaHash != null ? task.source.metaHash : task.source.url));
            }
            for (int c = 0; c < connections; c++) {
                final int tid = c + 1;
                final String url = urls.get(c % urls.size());
                sd.addServerTask(tid, url, timeoutMs);
                final TaskRecord t = task;
                final TaskExtra e = ex;
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work(t, e, tid, url);
                    }
                }, "download-" + id + "-" + tid);
                ex.workers.add(worker);
                worker.start();
            }
            for (Thread worker : ex.workers) {
                worker.join();
            }
            boolean complete;
            synchronized (sd) {
                complete = sd.isComplete();
                task.doneSize = Math.min(sd.getDownloadedBytes() + sd.getRestoredLength(), sd.getTotalLength());
            }
            ex.file.close();
            ex.file = null;
            if (complete) {
                File dest = new File(task.path);
                dest.delete();
                if (!part.renameTo(dest)) {
                    throw new IOException("cannot rename " + part + " to " + dest);
                }
                cfg.delete();
                ex.state = TaskQuery.STATE_COMPLETE;
            } else {
                save(sd, cfg);
                ex.state = ex.running ? TaskQuery.STATE_FAILED : TaskQuery.STATE_PAUSED;
                if (task.errorCode == 0 && ex.state == TaskQuery.STATE_FAILED) {
                    task.errorCode = sd.getErrorCode();
                }
            }
        } catch (Exception e) {
            if (AppConfig.logEnabled) {
                Log2.error("task " + id + " failed: " + e);
            }
            if (task.errorCode == 0) {
                task.errorCode = -1;
            }
            ex.state = ex.running ? TaskQuery.STATE_FAILED : TaskQuery.STATE_PAUSED;
            if (ex.file != null) {
                try {
                    ex.file.close();
                } catch (IOException ignored) {
                    // closing after a failure
                }
                ex.file = null;
                save(sd, cfg);
            }
        } finally {
            ex.running = false;
            task.lastActive = System.currentTimeMillis();
        }
    }

    private void finishEmpty(TaskRecord task, File part, File cfg, TaskExtra ex) throws IOException {
        File dest = new File(task.path);
        File dir = dest.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        new FileOutputStream(dest).close();
        part.delete();
        cfg.delete();
        task.totalSize = 0;
        task.doneSize = 0;
        ex.state = TaskQuery.STATE_COMPLETE;
    }

    /** One connection: asks for a range, streams it slice by slice, and reports each slice. */
    private void work(TaskRecord task, TaskExtra ex, int tid, String url) {
        SliceDownloader sd = ex.downloader;
        int failures = 0;
        int idleRounds = 0;
        byte[] buf = new byte[SliceGeometry.SLICE_SIZE];
        while (ex.running) {
            long[] offset = new long[1];
            long[] end = new long[1];
            boolean got;
            synchronized (sd) {
                if (sd.isComplete()) {
                    return;
                }
                got = sd.requestRange(tid, offset, end);
            }
            if (!got) {
                // nothing to take now; others may still finish or give back their slices
                if (++idleRounds > 300) {
                    task.errorCode = sd.getErrorCode();
                    return;
                }
                sleep(100);
                continue;
            }
            idleRounds = 0;
            long pos = offset[0];
            long stop = end[0];
            HttpURLConnection conn = null;
            try {
                conn = open(url, pos, stop - 1);
                int status = conn.getResponseCode();
                InputStream in = conn.getInputStream();
                if (status == 200) {
                    skipFully(in, pos);
                } else if (status != 206) {
                    throw new IOException("HTTP " + status);
                }
                boolean proceed = true;
                while (proceed && ex.running && pos < stop) {
                    int want = (int) Math.min(SliceGeometry.SLICE_SIZE - pos % SliceGeometry.SLICE_SIZE, stop - pos);
                    readFully(in, buf, want);
                    synchronized (ex.file) {
                        ex.file.seek(pos);
                        ex.file.write(buf, 0, want);
                    }
                    synchronized (sd) {
                        proceed = sd.reportRange(tid, pos, pos + want);
                        checkPieces(ex, sd, pos, pos + want);
                    }
                    pos += want;
                }
                if (proceed && pos < stop) {
                    release(sd, tid, pos, stop);
                }
                failures = 0;
            } catch (IOException e) {
                release(sd, tid, pos, stop);
                task.retryCount++;
                if (AppConfig.logEnabled) {
                    Log2.warn("task connection " + tid + " " + url + ": " + e);
                }
                if (++failures >= 3) {
                    task.errorCode = -2;
                    return;
                }
                sleep(500L * failures);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /** Gives back the rest of a range: the source is free and its unfinished slices are unowned. */
    private static void release(SliceDownloader sd, int tid, long from, long to) {
        synchronized (sd) {
            SliceTask t = sd.getTask(tid);
            if (t != null) {
                t.cancelRange(from, to);
            }
            int first = (int) (from / SliceGeometry.SLICE_SIZE);
            int last = (int) Math.min((to + SliceGeometry.SLICE_SIZE - 1) / SliceGeometry.SLICE_SIZE, sd.sliceOwners.size());
            for (int i = first; i < last; i++) {
                if (sd.sliceOwners.get(i) == tid) {
                    sd.sliceOwners.set(i, 0);
                }
            }
        }
    }

    /**
     * Checks every piece touched by [from, to) whose slices have all arrived: with a tinfo its
     * SHA-1 must match, else it is taken back to be fetched again. Runs with sd locked.
     */
    private static void checkPieces(TaskExtra ex, SliceDownloader sd, long from, long to) throws IOException {
        int pieceSize = sd.getChunkSize();
        int slicesPerPiece = pieceSize / SliceGeometry.SLICE_SIZE;
        int sliceCount = sd.sliceOwners.size();
        for (int piece = (int) (from / pieceSize); piece <= (to - 1) / pieceSize; piece++) {
            if (ex.verified[piece]) {
                continue;
            }
            boolean arrived = true;
            for (int s = piece * slicesPerPiece; s < Math.min((piece + 1) * slicesPerPiece, sliceCount); s++) {
                if (sd.sliceOwners.get(s) != -1) {
                    arrived = false;
                    break;
                }
            }
            if (!arrived) {
                continue;
            }
            boolean good = true;
            if (ex.hasMeta) {
                long start = (long) piece * pieceSize;
                byte[] data = new byte[(int) (Math.min(start + pieceSize, sd.getTotalLength()) - start)];
                synchronized (ex.file) {
                    ex.file.seek(start);
                    ex.file.readFully(data);
                }
                good = Arrays.equals(sha1(data), sd.getMetaBlock(piece));
            }
            if (good) {
                sd.checkSlice(piece);
                ex.verified[piece] = true;
            } else {
                sd.completeSlice(piece);
            }
        }
    }

    /** Loads the bitfield saved by an earlier run when it is for a file of this length. */
    private static void restore(SliceDownloader sd, File cfg, TaskExtra ex) {
        if (!cfg.exists()) {
            return;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(cfg));
            if (in.readInt() != CFG_MAGIC || in.readLong() != sd.getTotalLength()) {
                return;
            }
            int bitCount = in.readInt();
            byte[] bits = new byte[in.readInt()];
            in.readFully(bits);
            if (sd.restoreBitfield(bits, bits.length, bitCount)) {
                int slicesPerPiece = sd.getChunkSize() / SliceGeometry.SLICE_SIZE;
                for (int piece = 0; piece < ex.verified.length; piece++) {
                    boolean all = true;
                    for (int s = piece * slicesPerPiece; s < Math.min((piece + 1) * slicesPerPiece, bitCount); s++) {
                        all &= (bits[s >> 3] & (0x80 >> (s & 7))) != 0;
                    }
                    ex.verified[piece] = all;
                }
            }
        } catch (IOException e) {
            // no usable state: start from the beginning
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    private static void save(SliceDownloader sd, File cfg) {
        byte[] bits;
        int bitCount;
        synchronized (sd) {
            bits = sd.getBitfield();
            bitCount = sd.getBitfieldCount();
        }
        if (bits == null) {
            return;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(cfg));
            out.writeInt(CFG_MAGIC);
            out.writeLong(sd.getTotalLength());
            out.writeInt(bitCount);
            out.writeInt(bits.length);
            out.write(bits);
        } catch (IOException e) {
            cfg.delete();
        } finally {
            StreamUtil.closeQuietly(out);
        }
    }

    private HttpURLConnection open(String url, long first, long last) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(Engine.getProxyManager().getProxy());
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        conn.setRequestProperty("Accept-Encoding", "identity");
        if (first >= 0) {
            conn.setRequestProperty("Range", "bytes=" + first + "-" + (last >= first ? String.valueOf(last) : ""));
        }
        return conn;
    }

    /** File length from a one-byte range request (Content-Range), or Content-Length. */
    private long probeLength(String url) throws IOException {
        HttpURLConnection conn = open(url, 0, 0);
        try {
            int status = conn.getResponseCode();
            if (status == 206) {
                String range = conn.getHeaderField("Content-Range");
                int slash = range == null ? -1 : range.lastIndexOf('/');
                if (slash >= 0 && !range.endsWith("*")) {
                    return Long.parseLong(range.substring(slash + 1).trim());
                }
            } else if (status == 416) {
                return 0;
            } else if (status == 200) {
                long length = conn.getContentLengthLong();
                if (length >= 0) {
                    return length;
                }
            }
            throw new IOException("no file length from " + url + " (HTTP " + status + ")");
        } catch (NumberFormatException e) {
            throw new IOException("bad Content-Range from " + url);
        } finally {
            conn.disconnect();
        }
    }

    private byte[] fetchAll(String url) throws IOException {
        HttpURLConnection conn = open(url, -1, -1);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for tinfo " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                if (out.size() > MAX_META_SIZE) {
                    throw new IOException("tinfo too large: " + url);
                }
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static void readFully(InputStream in, byte[] buf, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int n = in.read(buf, done, length - done);
            if (n < 0) {
                throw new IOException("connection closed early");
            }
            done += n;
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        byte[] buf = new byte[8192];
        while (count > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, count));
            if (n < 0) {
                throw new IOException("connection closed early");
            }
            count -= n;
        }
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
