/*
 * Concrete base that holds a Future per instance and a two-thread pool shared by all subclasses,
 * separate from BackgroundTask's pool.
 */
package news;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BaseTask {
    protected Future<?> task;
    protected static ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final boolean DEBUG;

    static {
        DEBUG = SdkConfig.isDebug();
    }
}
