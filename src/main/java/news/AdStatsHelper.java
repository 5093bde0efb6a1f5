package news;

import android.os.SystemClock;

/**
 * Counts how long a video has actually played: time between a start or resume and the next pause
 * or stop. Replays add to the same total.
 */
public class AdStatsHelper {
    private long playedMillis;
    private long runningSince = -1;

    public void onPlayStart() {
        playedMillis = 0;
        runningSince = SystemClock.elapsedRealtime();
    }

    public void onPlayPause() {
        if (runningSince >= 0) {
            playedMillis += SystemClock.elapsedRealtime() - runningSince;
            runningSince = -1;
        }
    }

    public void onPlayResume() {
        if (runningSince < 0) {
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    public void onPlayStop() {
        onPlayPause();
    }

    public void onReplay() {
        onPlayResume();
    }

    /**
     * Played time in whole seconds, rounded.
     */
    public long getPlayDuration() {
        long millis = playedMillis;
        if (runningSince >= 0) {
            millis += SystemClock.elapsedRealtime() - runningSince;
        }
        return (millis + 500) / 1000;
    }
}
