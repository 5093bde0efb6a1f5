package com.qihoo360.apullsdk.videoad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of the video ad page. It reports size and scroll changes to its SizeListener, and
 * with force intercept mode 2 it takes every touch from its children; mode 0 intercepts as a
 * plain ScrollView does.
 */
public class VideoAdScrollView extends ScrollView {

    public interface SizeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private SizeListener sizeListener;
    private int forceIntercept;

    public VideoAdScrollView(Context context) {
        super(context);
    }

    public VideoAdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }

    public void setForceIntercept(int mode) {
        forceIntercept = mode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (forceIntercept == 2) {
            // The scroll view still has to see the down event to start a drag.
            super.onInterceptTouchEvent(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (sizeListener != null) {
            sizeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
