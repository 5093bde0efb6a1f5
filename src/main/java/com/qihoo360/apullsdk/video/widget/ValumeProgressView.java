package com.qihoo360.apullsdk.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import news.Resources2;

/**
 * Panel shown while the player is dragged up or down: the volume as a bar, kept as a fraction
 * from 0 to 1.
 */
public class ValumeProgressView extends FrameLayout {
    private static final int MAX = 100;
    private ProgressBar progressBar;
    private float progressPer;

    public ValumeProgressView(Context context) {
        super(context);
        init();
    }

    public ValumeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), Resources2.Layout2.apullsdk_view_volumelayout, this);
        progressBar = (ProgressBar) findViewById(Resources2.Id.volume_progress);
        progressBar.setMax(MAX);
    }

    /**
     * Values outside 0..1 are clamped.
     */
    public void setProgressPer(float per) {
        progressPer = Math.max(0f, Math.min(1f, per));
        progressBar.setProgress((int) (progressPer * MAX));
    }

    public float getProgressPer() {
        return progressPer;
    }
}
