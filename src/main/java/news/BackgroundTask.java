/*
 * Abstract base for tasks: each instance holds a Future, all subclasses share one three-thread
 * pool, and DEBUG is read once when the class loads.
 */
package news;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BackgroundTask {
    protected Future<?> task;
    protected static ExecutorService executor = Executors.newFixedThreadPool(3);
    public static final boolean DEBUG;

    static {
        DEBUG = SdkConfig.isDebug();
    }

    public abstract void start();
}
