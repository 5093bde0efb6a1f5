/*
 * A ViewPager that catches IllegalArgumentException thrown while deciding whether to intercept a
 * touch, logs it, and lets the event go on to the children.
 */
package com.app.main.account.preview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false when the exception fires, so that event is not intercepted.
        boolean isTouchable = false;
        try {
            isTouchable = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return isTouchable;
    }
}
