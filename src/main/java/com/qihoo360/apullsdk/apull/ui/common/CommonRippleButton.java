/*
 * Button that draws a touch ripple through TouchRippleHelper: every touch event goes to the helper
 * before normal dispatch, and the ripple is drawn before the button's own content, so the text
 * stays on top. While a ripple is running, a click is recorded in the helper and reported as
 * handled without calling the normal click path.
 */
package com.qihoo360.apullsdk.apull.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import news.TouchRippleHelper;

public class CommonRippleButton extends Button {
    private final TouchRippleHelper rippleHelper;

    public CommonRippleButton(Context context) {
        this(context, null);
    }

    public CommonRippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        rippleHelper = new TouchRippleHelper(this);
    }

    public CommonRippleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rippleHelper = new TouchRippleHelper(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        rippleHelper.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rippleHelper.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        boolean result;
        if (rippleHelper.isRunning()) {
            rippleHelper.recordTap();
            result = true;
        } else {
            result = super.performClick();
        }
        return result;
    }

    public void setRoundRadius(float round) {
        rippleHelper.setCornerRadius(round);
    }
}
