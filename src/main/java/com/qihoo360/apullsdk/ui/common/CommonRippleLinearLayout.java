/*
 * Adds a touch ripple to a LinearLayout through TouchRippleHelper. Every touch goes to the helper
 * before normal dispatch, onDraw paints the ripple before the layout's own drawing, and a click
 * that arrives while the ripple runs is recorded with the helper instead of being performed.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import news.TouchRippleHelper;

public class CommonRippleLinearLayout extends LinearLayout {
    private final TouchRippleHelper rippleHelper;
    
    public CommonRippleLinearLayout(Context context) {
        this(context, null);
    }
    
    public CommonRippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this line the ripple would never be painted.
        setWillNotDraw(false);
        rippleHelper = new TouchRippleHelper(this);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees every event, including those a child later consumes.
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
        // Returning true reports the click as handled, while the normal click handling is left
        // out.
        if (rippleHelper.isRunning()) {
            rippleHelper.recordTap();
            return true;
        } else {
            return super.performClick();
        }
    }
}
