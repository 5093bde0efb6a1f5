/*
 * Puts one ad container into a frame, connects its video events to a PlayListener and a
 * VideoStartListener, and lets callers pause or resume video in whatever containers the frame
 * holds. Only the two container types checked in show receive the status callback. Progress
 * becomes a remaining-seconds value, exit becomes play end, and video start is passed on.
 */
package news;

import android.view.View;
import android.widget.FrameLayout;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp62;
import com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv517;
import com.qihoo360.news.view.AdVideoPlayView;

public class AdVideoController {
    private FrameLayout frame;
    private AdVideoPlayView.PlayListener playListener;
    private AdVideoPlayView.VideoStartListener listener;
    /**
     * One callback object is shared by every container shown, so events are attributed to no
     * particular view.
     */
    private VideoAdHelper.Callback videoStatusListener = new VideoAdHelper.Callback() {
		@Override
		public void onPlayAuto() {			
		}

		@Override
		public void onPlayByClick() {			
		}

		@Override
		public void onPlayProgressChange(int mdur, int time) {
			if (playListener != null) {
                // Integer seconds from the two millisecond values. For example, time 15000 and
                // mdur 5000 give 10, and 15999 with 5000 also gives 10.
                playListener.onRemainingTime((time - mdur) / 1000);   
            }
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onContinue() {
		}

		@Override
		public void onExit(boolean autoExit) {
			if (playListener != null) {
                playListener.onPlayEnd(autoExit);
            }
		}

		@Override
		public void onVideoStart() {
			if (listener != null) {
				listener.onVideoStart();
			}
		}
    	
    };
    
    public AdVideoController(FrameLayout frame, AdVideoPlayView.PlayListener listener) {
        this.frame = frame;
        this.playListener = listener;
    }
    
    public void setListener(AdVideoPlayView.VideoStartListener listener) {
        this.listener = listener;
    }
    
    public void show(ApullContainerBase v) {
        frame.removeAllViews();
        frame.addView(v);
        // Other container types get no status listener, so they report neither progress, exit nor
        // start.
        if (v instanceof ContainerApullMv517) {
        	((ContainerApullMv517)v).setVideoStatusListener(videoStatusListener);
        } else if (v instanceof ContainerApullApp62) {
        	((ContainerApullApp62)v).setVideoStatusListener(videoStatusListener);
        }
        ChannelStore.ThemeState s = new ChannelStore.ThemeState(5);
        v.onThemeChanged(s.mode, s.style);
    	// Auto-play is started with 0 only after the view is attached and themed. pauseVideos
    	// sends 1 and playVideos sends 2 through the same call.
    	v.onVideoAuto(0);
    }
    
    /**
     * An exception from any child stops the loop, so later children in the frame are skipped; the
     * exception is only logged.
     */
    private void setVideoAuto(int ctl) {
        try {
            for (int i = 0; i < frame.getChildCount(); i++) {
                View v = frame.getChildAt(i);
                if (v instanceof ApullContainerBase) {
                    ((ApullContainerBase) v).onVideoAuto(ctl);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public void pauseVideos() {
    	setVideoAuto(1);
    }
    
    public void playVideos() {
    	setVideoAuto(2);
    }
    
    public void clear() {
        this.frame.removeAllViews();
    }
}
