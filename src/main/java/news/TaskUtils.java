package news;

import android.os.AsyncTask;

public class TaskUtils {

    /**
     * Cancels task unless it is null or already finished.
     */
    public static void cancelTask(boolean mayInterruptIfRunning, AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }
}
