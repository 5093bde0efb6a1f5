package news;

/** A byte range [start, end) asked of a source and not yet fully received. */
class PendingWrite {
    final long start;
    long end;
    final long askedTime;

    PendingWrite(long start, long end) {
        this.start = start;
        this.end = end;
        this.askedTime = System.currentTimeMillis();
    }
}
