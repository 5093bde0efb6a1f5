/*
 * Installs itself as the process-wide uncaught exception handler, and init also sets up file
 * logging and the crash-reporting flag. On a crash it hands the throwable to CrashReporter, then
 * forwards it to the handler that was installed before.
 */
package news;

import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init(String tag, String logFilePath, boolean reportEnabled) {
        // The earlier handler is saved before this object replaces it, so the crash can still
        // reach it later.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        LogFileWriter.init(TextUtils.isEmpty(tag) ? "less" : tag, logFilePath);
        CrashReporter.reportEnabled = reportEnabled;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        CrashReporter.handleException(ex);
        // Pass the exception on to the previous handler after a short delay
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                defaultHandler.uncaughtException(thread, ex);
            }
        }, 500);
    }
}
