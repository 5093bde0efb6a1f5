/*
 * A java.util.logging FileHandler whose publish posts each record to its own HandlerThread, so the
 * caller does not wait for file writes. That single thread writes the records in the order they
 * were posted.
 */
package news;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.LogRecord;

class LogFileHandler extends FileHandler {
    private final Handler handler;
    private final HandlerThread handlerThread = new HandlerThread("FileHandler");

    public LogFileHandler(String pattern, int limit, int count, boolean append) throws IOException {
        super(pattern, limit, count, append);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // Records are written on the background handler thread
    @Override
    public void publish(final LogRecord record) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogFileHandler.super.publish(record);
            }
        });
    }

    @Override
    public void close() {
        // quitSafely, available from API 18, lets records already queued be written before the
        // thread stops; older versions use quit, which drops pending ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
    }
}
