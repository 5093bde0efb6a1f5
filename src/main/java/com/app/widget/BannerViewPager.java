/*
 * A ViewPager that pauses its owner's automatic paging while the user drags and resumes it on
 * release, through the TimerController the owner sets.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持 Banner 拖动时停止循环滚动
 */
public class BannerViewPager extends ViewPager {
    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TimerController {
        void start();

        void stop();
    }

    private TimerController timerController = null;

    /**
     * True from the first move of a gesture until its up or cancel, so stop() and start() fire
     * once per drag.
     */
    private boolean touching = false;

    public void setTimerController(TimerController timerController) {
        this.timerController = timerController;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN alone does not pause, so a tap without movement leaves the timer running.
        // Every event still goes to ViewPager afterwards.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (!touching && timerController != null) {
                    timerController.stop();
                    touching = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touching && timerController != null) {
                    timerController.start();
                    touching = false;
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

}
