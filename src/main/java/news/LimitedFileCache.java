package news;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File cache in one directory, with files named by a NameGenerator. When a write takes the
 * directory over maxSize bytes (or over maxFileCount files, if that is above 0), the files used
 * least recently are deleted until it fits again. The reserve directory is used when the main one
 * cannot be created.
 */
public class LimitedFileCache implements CacheStore {
    private static final int BUFFER_SIZE = 32 * 1024;

    private final File dir;
    private final NameGenerator nameGenerator;
    private final long maxSize;
    private final int maxFileCount;

    /**
     * @throws IOException when neither directory can be used
     */
    public LimitedFileCache(File cacheDir, File reserveCacheDir, NameGenerator nameGenerator, long maxSize,
                            int maxFileCount) throws IOException {
        File usable = null;
        if (cacheDir != null && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
            usable = cacheDir;
        } else if (reserveCacheDir != null && (reserveCacheDir.isDirectory() || reserveCacheDir.mkdirs())) {
            usable = reserveCacheDir;
        }
        if (usable == null) {
            throw new IOException("no usable cache directory: " + cacheDir + ", " + reserveCacheDir);
        }
        this.dir = usable;
        this.nameGenerator = nameGenerator;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
    }

    /**
     * Copies the stream to a temporary file and renames it into place only when the copy finished,
     * so a partial file is never served.
     */
    @Override
    public boolean writeStream(String key, InputStream input, StreamUtil.ProgressCallback callback) throws IOException {
        File target = new File(dir, nameGenerator.generate(key));
        File tmp = new File(dir, target.getName() + ".tmp");
        boolean copied = false;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp), BUFFER_SIZE);
        try {
            copied = StreamUtil.copyStream(input, out, callback, BUFFER_SIZE);
        } finally {
            StreamUtil.closeQuietly(out);
            StreamUtil.closeQuietly(input);
        }
        if (copied) {
            if (target.exists()) {
                target.delete();
            }
            copied = tmp.renameTo(target);
        }
        if (!copied) {
            tmp.delete();
            return false;
        }
        target.setLastModified(System.currentTimeMillis());
        trim();
        return true;
    }

    /** The file for the key (which may not exist); an existing one counts as just used. */
    @Override
    public File resolveFile(String key) {
        File file = new File(dir, nameGenerator.generate(key));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
        return file;
    }

    private synchronized void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        int count = 0;
        for (File f : files) {
            if (f.isFile() && !f.getName().endsWith(".tmp")) {
                total += f.length();
                count++;
            }
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            boolean overSize = total > maxSize;
            boolean overCount = maxFileCount > 0 && count > maxFileCount;
            if (!overSize && !overCount) {
                break;
            }
            if (f.isFile() && !f.getName().endsWith(".tmp")) {
                long length = f.length();
                if (f.delete()) {
                    total -= length;
                    count--;
                }
            }
        }
    }
}
