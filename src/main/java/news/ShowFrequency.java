/*
 * Holds the display limits that AdRule.checkShow compares elapsed milliseconds against.
 */
package news;

/**
 * 表示广告项展示的频率.
 *
 */
public class ShowFrequency {

    public long minIntervalMs;
    public long maxShowTimes;
    public long resetAfterMs;

    public ShowFrequency() {
    }
}
