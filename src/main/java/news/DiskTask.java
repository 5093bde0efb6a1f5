package news;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The file of one task, written by the disk worker. writeAt keeps blocks in memory and writes them
 * on flush, on a tick once they are a second old, or when more than AppConfig.memoryCacheLimit
 * bytes wait. With autoRename the data goes to "name.tmp", which becomes "name" when the task is
 * closed as finished. Without keepOpen the file is closed after every flush.
 */
class DiskTask {
    static final int WORK_PENDING_WRITES = 10;

    private static class Block {
        final long offset;
        final byte[] data;
        final int length;
        final long time;

        Block(long offset, byte[] data, int length) {
            this.offset = offset;
            this.data = data;
            this.length = length;
            this.time = System.currentTimeMillis();
        }
    }

    private final int taskId;
    private final byte[] meta;
    private final boolean autoRename;
    private final boolean keepOpen;
    private long length;
    private String name;
    private RandomAccessFile file;
    private long appendPosition;
    private boolean complete;
    private final List<Block> blocks = new ArrayList<Block>();
    private long cachedBytes;

    DiskTask(int taskId, long length, byte[] meta, boolean autoRename, boolean keepOpen) {
        this.taskId = taskId;
        this.length = length;
        this.meta = meta;
        this.autoRename = autoRename;
        this.keepOpen = keepOpen;
    }

    int getTaskId() {
        return taskId;
    }

    private File dataFile() {
        return new File(autoRename ? name + ".tmp" : name);
    }

    private RandomAccessFile file() throws IOException {
        if (file == null) {
            File f = dataFile();
            File dir = f.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            file = new RandomAccessFile(f, "rw");
        }
        return file;
    }

    /** Creates (or reuses) the file at the given length; the meta block is kept as "name.meta". */
    void create(String name, long length) {
        this.name = name;
        this.length = length;
        try {
            if (length > 0) {
                file().setLength(length);
            } else {
                file();
            }
            if (meta != null) {
                FileOutputStream out = new FileOutputStream(name + ".meta");
                try {
                    out.write(meta);
                } finally {
                    out.close();
                }
            }
            release();
        } catch (IOException e) {
            logError("create", e);
        }
    }

    /** Takes up an existing file, e.g. to go on with it. */
    void open(String name) {
        this.name = name;
        try {
            appendPosition = file().length();
            release();
        } catch (IOException e) {
            logError("open", e);
        }
    }

    void write(byte[] data, int length) {
        writeAt(appendPosition, data, length);
        appendPosition += length;
    }

    /** The data is copied, since the caller may reuse its buffer once the message is handled. */
    void writeAt(long offset, byte[] data, int length) {
        blocks.add(new Block(offset, java.util.Arrays.copyOf(data, length), length));
        cachedBytes += length;
        if (cachedBytes > AppConfig.memoryCacheLimit) {
            flush();
        }
    }

    /** type 0 sets the file length, type 1 the position write appends at. */
    void setLength(int type, long length, int offset) {
        if (type == 1) {
            appendPosition = length;
            return;
        }
        flush();
        this.length = length;
        try {
            file().setLength(length);
            release();
        } catch (IOException e) {
            logError("setLength", e);
        }
    }

    void setComplete(int extra) {
        complete = extra != 0;
        flush();
    }

    void flush() {
        if (blocks.isEmpty() || name == null) {
            return;
        }
        try {
            RandomAccessFile f = file();
            for (Block block : blocks) {
                f.seek(block.offset);
                f.write(block.data, 0, block.length);
                DiskManager.bytesRead += block.length;
            }
            blocks.clear();
            cachedBytes = 0;
            release();
        } catch (IOException e) {
            logError("flush", e);
        }
    }

    /** Renames the file, keeping its data. */
    void setName(String newName) {
        flush();
        closeFile();
        File from = dataFile();
        this.name = newName;
        if (from.exists() && !from.renameTo(dataFile())) {
            logError("rename", new IOException("cannot rename " + from + " to " + dataFile()));
        }
    }

    /**
     * Writes what is left and closes. An auto-renamed file gets its final name when it is closed as
     * finished or was marked complete.
     */
    void close(boolean finished) {
        flush();
        closeFile();
        if ((finished || complete) && autoRename && name != null) {
            File target = new File(name);
            target.delete();
            if (!dataFile().renameTo(target)) {
                logError("close", new IOException("cannot rename to " + target));
            }
        }
    }

    boolean hasPendingWork(int type) {
        return type == WORK_PENDING_WRITES && !blocks.isEmpty();
    }

    void onTick(long time) {
        if (!blocks.isEmpty() && time - blocks.get(0).time >= 1000) {
            flush();
        }
    }

    private void release() {
        if (!keepOpen) {
            closeFile();
        }
    }

    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                logError("close", e);
            }
            file = null;
        }
    }

    private void logError(String what, Exception e) {
        if (AppConfig.logEnabled) {
            Log2.error("DiskTask " + taskId + " " + what + " " + name + ": " + e);
        }
    }
}
