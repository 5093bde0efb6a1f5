/*
 * A one-shot latch: a waiter calls markBusy then waitWhileBusy and blocks until another thread
 * calls markDone, which clears busy, sets done and wakes all waiters.
 */
package news;

/**
 * 一个简单的闭锁同步机制
 */
public class BusyGate {
    private boolean busy = false;
    private boolean done;

    public synchronized void markBusy() {
        busy = true;
    }

    public synchronized void waitWhileBusy() {
        // The loop re-checks busy after every wakeup, and interrupts are swallowed, so waiting
        // simply resumes.
        while (busy) {
            try {
                wait();
            } catch (InterruptedException e) {
                // do nothing
            }
        }
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized void markDone() {
        busy = false;
        done = true;
        notifyAll();
    }
}
