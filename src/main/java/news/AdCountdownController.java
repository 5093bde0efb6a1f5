/*
 * Shows a list of ad containers in a frame, one per 3-second slot, driven by a CountDownTimer that
 * reports whole remaining seconds and the end of play to a PlayListener. setContainers restarts
 * the timer. pause stops it while keeping the last remaining time recorded by onTick. resume
 * restarts from that time, or ends play when less than 1100 ms remain. reset drops the containers
 * and empties the frame.
 */
package news;

import android.os.CountDownTimer;
import android.widget.FrameLayout;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.news.view.AdVideoPlayView;

import java.util.List;

public class AdCountdownController {
	private List<ApullContainerBase> containers;
	private long remainingMillis;
	private AdVideoPlayView.PlayListener listener;
	private FrameLayout container;
	private CountDownTimer timer;

	public AdCountdownController(FrameLayout container,
			AdVideoPlayView.PlayListener listener) {
		this.container = container;
		this.listener = listener;
	}

	public void setContainers(List<ApullContainerBase> containers) {
		this.containers = containers;
		if (hasContainers()) {
			cancelTimer();
			// Three seconds per container plus 100 ms. For example, 2 containers give 6100 ms, so
			// the first tick lands inside the 100 ms switch window.
			startTimer((long) (containers.size() * 3000 + 100));
		}
	}

	private boolean hasContainers() {
		return containers != null && containers.size() > 0;
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void startTimer(long total) {
		final int count = containers.size();
		timer = new CountDownTimer(total, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				AdCountdownController.this.remainingMillis = millisUntilFinished;
				if (listener != null) {
					listener.onRemainingTime((int) (millisUntilFinished / 1000));
				}
				// A container is switched in when the remaining time sits within 100 ms after a
				// multiple of 3000. With count 2 and about 6100 ms left, the index is 2 − 2 = 0.
				// At about 3100 ms it is 1. At about 100 ms it is 2, which showContainer ignores
				// as out of range.
				if (millisUntilFinished % 3000 <= 100) {
					showContainer(count - (int) (millisUntilFinished / 3000));
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onPlayEnd(true);
				}
				container.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRemainingTime(0);
						}
					}
				});
			}
		};
		timer.start();
	}

	private void showContainer(int index) {
		ApullContainerBase v = null;
		if (containers != null && index < containers.size()) {
			v = containers.get(index);
		}
		if (v != null) {
			ChannelStore.ThemeState s = new ChannelStore.ThemeState(5);
			v.onThemeChanged(s.mode, s.style);
			container.removeAllViews();
			container.addView(v);
		}
	}

	public void resume() {
		if (hasContainers()) {
			// Below 1100 ms there is not enough time left for a full tick, so play is ended at
			// once instead of restarting the timer.
			if (remainingMillis >= 1100) {
				startTimer(remainingMillis);
			} else {
				if (listener != null) {
					listener.onPlayEnd(true);
				}
			}
		}
	}

	public void pause() {
		cancelTimer();
	}

	public void reset() {
		containers = null;
		cancelTimer();
		container.removeAllViews();
	}
}
