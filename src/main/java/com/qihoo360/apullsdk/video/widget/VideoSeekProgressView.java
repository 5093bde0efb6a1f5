package com.qihoo360.apullsdk.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import news.Resources2;

/**
 * Panel shown while the player is dragged sideways to seek: a forward or back arrow, the target
 * time over the video's duration and a bar with the target position.
 */
public class VideoSeekProgressView extends FrameLayout {
    private ImageView directionView;
    private TextView currentTimeView;
    private TextView durationView;
    private ProgressBar progressBar;
    private int progress;

    public VideoSeekProgressView(Context context) {
        super(context);
        init();
    }

    public VideoSeekProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), Resources2.Layout2.apullsdk_view_videoseekprogress, this);
        directionView = (ImageView) findViewById(Resources2.Id.vsp_directionlogov);
        currentTimeView = (TextView) findViewById(Resources2.Id.vsp_currenttimev);
        durationView = (TextView) findViewById(Resources2.Id.vsp_durationv);
        progressBar = (ProgressBar) findViewById(Resources2.Id.vsp_progressbar);
    }

    /**
     * duration is the video's length as text; max is the progress value of the video's end.
     */
    public void setDuration(String duration, int max) {
        durationView.setText(duration);
        progressBar.setMax(max);
    }

    /**
     * Shows the target position, kept within 0 and the maximum, with its time text.
     */
    public void setSeekProgress(boolean backward, int progress, String timeText) {
        this.progress = Math.max(0, Math.min(progress, progressBar.getMax()));
        directionView.setImageResource(backward ? Resources2.Drawable2.apullsdk_ic_fastback
                : Resources2.Drawable2.apullsdk_ic_fastforward);
        currentTimeView.setText(timeText);
        progressBar.setProgress(this.progress);
    }

    public int getProgress() {
        return progress;
    }
}
