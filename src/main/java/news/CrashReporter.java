package news;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

/**
 * Logs network traces, caught exceptions and crashes to logcat and to the log file. When
 * reporting is enabled, each crash and report is also kept as its own file under "crash/" in the
 * app's files directory, ready to be sent.
 */
public final class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static boolean reportEnabled = false;

    private CrashReporter() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        LogFileWriter.write(Level.INFO, tag, String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String trace = stackTrace(throwable);
        Log.w(TAG, trace);
        LogFileWriter.write(Level.WARNING, TAG, trace);
    }

    /**
     * A message worth a report, e.g. a failed share.
     */
    public static void report(String message) {
        Log.i(TAG, String.valueOf(message));
        LogFileWriter.write(Level.INFO, "report", String.valueOf(message));
        if (reportEnabled) {
            saveReport("report", String.valueOf(message));
        }
    }

    /**
     * Records an uncaught exception; the log file is flushed since the process is about to end.
     */
    public static void handleException(Throwable throwable) {
        String trace = stackTrace(throwable);
        Log.e(TAG, trace);
        LogFileWriter.write(Level.SEVERE, "crash", trace);
        LogFileWriter.flush();
        if (reportEnabled) {
            saveReport("crash", trace);
        }
    }

    private static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static void saveReport(String kind, String content) {
        Context context = AppConfig2.getContext();
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, kind + "-" + System.currentTimeMillis() + ".txt");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "cannot save " + file, e);
        } finally {
            StreamUtil.closeQuietly(out);
        }
    }
}
