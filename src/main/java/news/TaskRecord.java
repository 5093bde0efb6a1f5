/*
 * Holds one task's name, path, sizes, state flags, timing and retry count as plain fields.
 */
package news;

class TaskRecord {
    String name;
    String path;
    long totalSize;
    long doneSize;
    int priority;
    int flags;
    boolean paused;
    boolean deleted;
    int taskType;
    int errorCode;
    TaskSource source;
    TaskExtra extra;
    long createTime;
    long lastActive;
    int retryCount;
    long speed;
}
