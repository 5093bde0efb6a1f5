package news;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Preconditions checked in order before an action on a host activity, e.g. "logged in". A task
 * that is not satisfied gets the chance to act (such as opening the login screen) and decides
 * whether the chain goes on.
 */
public class TaskChain {

    public abstract static class Task {
        private TaskChain chain;

        protected abstract boolean isSatisfied();

        /**
         * Called when isSatisfied is false; returns whether the later tasks still run.
         */
        protected abstract boolean onUnsatisfied();

        protected Activity getHost() {
            return chain.host;
        }
    }

    private final Activity host;
    private final List<Task> tasks = new ArrayList<>();

    public TaskChain(Activity host) {
        this.host = host;
    }

    public TaskChain add(Task task) {
        task.chain = this;
        tasks.add(task);
        return this;
    }

    /**
     * Returns true only when every task was satisfied.
     */
    public boolean run() {
        boolean allSatisfied = true;
        for (Task task : tasks) {
            if (!task.isSatisfied()) {
                allSatisfied = false;
                if (!task.onUnsatisfied()) {
                    break;
                }
            }
        }
        return allSatisfied;
    }
}
