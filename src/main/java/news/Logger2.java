package news;

/**
 * A log sink taking a tag and a message at each level.
 */
interface Logger2 {
    void debug(String tag, String msg);

    void error(String tag, String msg);

    void warn(String tag, String msg);

    void info(String tag, String msg);

    void verbose(String tag, String msg);

    void wtf(String tag, String msg);
}
