package news;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bounded FIFO of packets; put waits while the queue is full.
 */
public class PacketQueue<T> extends LinkedBlockingQueue<T> {
    public PacketQueue(int capacity) {
        super(capacity);
    }
}
