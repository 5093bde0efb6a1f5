/*
 * Adds a touch ripple to a RelativeLayout through TouchRippleHelper, as the linear version does,
 * but feeds touches to the helper only while the layout is clickable. onDraw paints the ripple
 * before the layout's own content, and a click during a running ripple is recorded with the helper
 * instead of being performed.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import news.TouchRippleHelper;

public class CommonRippleRelativeLayout extends RelativeLayout {
    private final TouchRippleHelper rippleHelper;

    public CommonRippleRelativeLayout(Context context) {
        this(context, null);
    }

    public CommonRippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Needed so the ViewGroup calls onDraw and the ripple is painted.
        setWillNotDraw(false);
        rippleHelper = new TouchRippleHelper(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A non-clickable layout gets no ripple, and touch dispatch is unchanged.
        if (!isClickable()) {
            return super.dispatchTouchEvent(ev);
        }

        rippleHelper.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rippleHelper.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // While a ripple runs, the tap is recorded with the helper and reported as handled instead
        // of being passed on.
        if (rippleHelper.isRunning()) {
            rippleHelper.recordTap();
            return true;
        } else {
            return super.performClick();
        }
    }
}
