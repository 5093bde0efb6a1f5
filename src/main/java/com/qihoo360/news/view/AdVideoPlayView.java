package com.qihoo360.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.util.List;

import news.AdCountdownController;
import news.AdVideoController;
import news.ResourceIds3;

/**
 * Full-screen layer of the in-app browser that plays an advert for the web page: one video ad
 * card (showVideo(ApullContainerBase)), or a list of image ad cards shown one after another, 3
 * seconds each (showImages(List)). The layer shows the seconds left and a close button. The
 * status listener hears once per advert whether it was watched to the end, and when a video
 * starts playing.
 *
 * Layout ad_layout_video: ad_video is the frame the cards go into, ad_video_timer the seconds
 * left, ad_video_close the close button.
 */
public class AdVideoPlayView extends FrameLayout {

    /**
     * Status of the advert for the host.
     */
    public interface VideoStatusListener {
        /**
         * The advert is over; ended is true when it was watched to the end.
         */
        void onAdEnd(boolean ended);

        /**
         * The video started playing.
         */
        void onVideoStart();
    }

    public interface PlayListener {
        void onRemainingTime(int seconds);

        void onPlayEnd(boolean autoExit);
    }

    public interface VideoStartListener {
        void onVideoStart();
    }

    private FrameLayout frame;
    private TextView timerView;
    private View closeView;

    private AdVideoController videoController;
    private AdCountdownController countdownController;
    private VideoStatusListener statusListener;

    /**
     * Set once the status listener has heard the end of the current advert.
     */
    private boolean endNotified = true;

    private final PlayListener playListener = new PlayListener() {
        @Override
        public void onRemainingTime(int seconds) {
            if (timerView != null) {
                timerView.setText(String.valueOf(Math.max(seconds, 0)));
                timerView.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onPlayEnd(boolean autoExit) {
            notifyEnd(autoExit);
        }
    };

    public AdVideoPlayView(Context context) {
        super(context);
        init(context);
    }

    public AdVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, ResourceIds3.LayoutIds.ad_layout_video, this);
        frame = (FrameLayout) findViewById(ResourceIds3.ViewIds.ad_video);
        if (frame == null) {
            frame = this;
        }
        timerView = (TextView) findViewById(ResourceIds3.ViewIds.ad_video_timer);
        closeView = findViewById(ResourceIds3.ViewIds.ad_video_close);
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        // Taps on the layer must not reach the page below it.
        setClickable(true);

        videoController = new AdVideoController(frame, playListener);
        videoController.setListener(new VideoStartListener() {
            @Override
            public void onVideoStart() {
                if (statusListener != null) {
                    statusListener.onVideoStart();
                }
            }
        });
        countdownController = new AdCountdownController(frame, playListener);
        setVisibility(View.GONE);
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Shows one video ad card and starts it.
     */
    public void showVideo(ApullContainerBase container) {
        if (container == null) {
            return;
        }
        countdownController.reset();
        startShowing();
        videoController.show(container);
    }

    /**
     * Shows the image ad cards one after another.
     */
    public void showImages(List<ApullContainerBase> containers) {
        if (containers == null || containers.isEmpty()) {
            return;
        }
        videoController.clear();
        startShowing();
        countdownController.setContainers(containers);
    }

    /**
     * Back key: closes the advert while it is shown.
     *
     * @return true when the key was used here
     */
    public boolean onBackPressed() {
        if (getVisibility() == View.VISIBLE) {
            close();
            return true;
        }
        return false;
    }

    /**
     * The host is destroyed.
     */
    public void onDestroy() {
        countdownController.reset();
        videoController.clear();
        setVisibility(View.GONE);
    }

    /**
     * The host resumes: the advert on show goes on.
     */
    public void onResume() {
        if (getVisibility() == View.VISIBLE) {
            videoController.playVideos();
            countdownController.resume();
        }
    }

    /**
     * The host pauses: the video and the countdown stop where they are.
     */
    public void onPause() {
        if (getVisibility() == View.VISIBLE) {
            videoController.pauseVideos();
            countdownController.pause();
        }
    }

    private void startShowing() {
        endNotified = false;
        if (timerView != null) {
            timerView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    /**
     * Hides the layer and drops the cards; an advert not yet over counts as not watched to the
     * end.
     */
    private void close() {
        setVisibility(View.GONE);
        countdownController.reset();
        videoController.clear();
        notifyEnd(false);
    }

    private void notifyEnd(boolean ended) {
        if (!endNotified) {
            endNotified = true;
            if (statusListener != null) {
                statusListener.onAdEnd(ended);
            }
        }
    }
}
