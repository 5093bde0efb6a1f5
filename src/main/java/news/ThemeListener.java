/*
 * Callback that ReportSender.fireTimers invokes for matching channel keys.
 */
package news;

public interface ThemeListener {
    /**
     * 计时器回调
     */
    public void onTimer();
}
