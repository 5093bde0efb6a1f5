package news;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Bounded message queue of the disk worker. enqueue waits while it is full; enqueueFirst puts a
 * message ahead of all others.
 */
class MsgQueue {
    private final LinkedBlockingDeque<Object> deque;

    MsgQueue(int capacity) {
        deque = new LinkedBlockingDeque<Object>(capacity);
    }

    void enqueue(Object msg) throws InterruptedException {
        deque.putLast(msg);
    }

    void enqueueFirst(Object msg) throws InterruptedException {
        deque.putFirst(msg);
    }

    /** The next message, or null after waiting timeoutMs (0: do not wait). */
    Object poll(long timeoutMs) throws InterruptedException {
        return deque.pollFirst(timeoutMs, TimeUnit.MILLISECONDS);
    }

    int size() {
        return deque.size();
    }
}
