package news;

import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * File log of the download engine. init opens the file at the given level; until then, and at
 * Level.OFF, nothing is written.
 */
public class Log2 {
    private static final Logger logger = Logger.getLogger("news.engine");
    private static FileHandler handler;

    static {
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.OFF);
    }

    public static synchronized void init(String file, Level level) {
        close();
        logger.setLevel(level);
        if (level != Level.OFF && file != null) {
            try {
                handler = new FileHandler(file, true);
                handler.setFormatter(new SimpleFormatter());
                handler.setLevel(level);
                logger.addHandler(handler);
            } catch (Exception e) {
                handler = null;
            }
        }
    }

    public static synchronized void close() {
        if (handler != null) {
            logger.removeHandler(handler);
            handler.close();
            handler = null;
        }
    }

    public static void debug(String msg) {
        logger.fine(msg);
    }

    public static void log(String msg) {
        logger.fine(msg);
    }

    public static void info(String msg) {
        logger.info(msg);
    }

    public static void warn(String msg) {
        logger.warning(msg);
    }

    public static void error(String msg) {
        logger.severe(msg);
    }
}
