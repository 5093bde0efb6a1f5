package news;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Writes the app's log lines to a rotating file (two files of 512 KB) through LogFileHandler.
 * A relative path is taken inside the app's files directory, under "log/".
 */
final class LogFileWriter {

    private static final int LIMIT = 512 * 1024;
    private static final int COUNT = 2;

    private static Logger logger;
    private static LogFileHandler fileHandler;
    private static String logTag = "less";
    private static String logPath;

    private LogFileWriter() {
    }

    static synchronized void init(String tag, String logFilePath) {
        logTag = tag;
        if (fileHandler != null) {
            return;
        }
        File file = resolve(logFilePath);
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            fileHandler = new LogFileHandler(file.getAbsolutePath() + ".%g", LIMIT, COUNT, true);
            fileHandler.setFormatter(new LineFormatter());
            logger = Logger.getLogger("news.log." + tag);
            logger.setUseParentHandlers(false);
            logger.setLevel(Level.ALL);
            logger.addHandler(fileHandler);
            logPath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            fileHandler = null;
        }
    }

    private static File resolve(String logFilePath) {
        String name = TextUtils.isEmpty(logFilePath) ? logTag : logFilePath;
        File file = new File(name);
        if (file.isAbsolute()) {
            return file;
        }
        Context context = AppConfig2.getContext();
        if (context == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "log"), name.replace('/', '_') + ".log");
    }

    static String getLogPath() {
        return logPath;
    }

    static void write(Level level, String tag, String message) {
        Logger current = logger;
        if (current != null) {
            current.logp(level, logTag, tag, message);
        }
    }

    static void flush() {
        LogFileHandler handler = fileHandler;
        if (handler != null) {
            handler.flush();
        }
    }

    private static class LineFormatter extends Formatter {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        @Override
        public synchronized String format(LogRecord record) {
            return format.format(new Date(record.getMillis())) + " " + record.getLevel().getName() + " "
                    + record.getSourceMethodName() + ": " + record.getMessage() + "\n";
        }
    }
}
