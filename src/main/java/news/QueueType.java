package news;

/**
 * Order in which an executor from ExecutorFactory runs queued tasks.
 */
public enum QueueType {
    FIFO
}
