/*
 * Runs tasks on one shared cached thread pool, which creates threads on demand; null tasks are
 * ignored.
 */
package news;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        if (task != null) {
            executor.submit(task);
        }
    }
}
