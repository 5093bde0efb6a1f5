/*
 * Copies one stream into another in bufSize chunks, reporting progress to an optional callback,
 * and closes streams while swallowing errors. The callback can stop the copy, but only while less
 * than 75% has been copied.
 */
package news;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil
{
    public static interface ProgressCallback
    {
        public abstract boolean onProgress(int copied, int total);
    }

    public static boolean copyStream(final InputStream in, final OutputStream out, ProgressCallback callback, int bufSize) throws IOException {
        final int available = in.available();
        // When available() gives no estimate, progress is measured against 500 KiB, so copied may
        // end up larger than total.
        final int total = available > 0 ? available : 500 * 1024;
        int copied = 0;
        byte[] buf = new byte[bufSize];

        // The callback is consulted once before anything is read, with copied 0.
        if (shouldContinue(callback, copied, total)) {
            return false;
        }
        for (;;) {
            final int readed = in.read(buf, 0, bufSize);
            if (readed == -1) {
                break;
            }
            out.write(buf, 0, readed);
            copied += readed;

            // check progress.
            if (shouldContinue(callback, copied, total)) {
                return false;
            }
        }
        // Neither stream is closed here; the caller owns both. The flush happens only after a
        // complete copy.
        out.flush();
        return true;
    }
    
    // true aborts the copy: the callback refused and less than 75% has been copied
    private static boolean shouldContinue(ProgressCallback cb, int copied, int total)
    {
        // With total 1000, a refusal at copied 700 (70%) aborts, while one at 800 (80%) is
        // ignored.
        return cb != null && !cb.onProgress(copied, total) && (copied * 100 / total) < 75;
    }
    

    public static void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
                closeable.close();
        } catch (Exception localException)
        {}
    }
}
