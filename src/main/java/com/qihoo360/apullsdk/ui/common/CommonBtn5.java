/*
 * A ripple button with one fixed look: a set background, centred text, 14dp side padding, 30dp
 * height, 15 px text and 8dp corners. The sizes are cached in static fields shared by every
 * instance. They are computed from the first instance's context, and 0 in a field means it has not
 * been computed yet.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.qihoo360.apullsdk.apull.ui.common.CommonRippleButton;

import news.Resources2;
import news.DimenUtil;

public class CommonBtn5 extends CommonRippleButton {
    protected static int padding;

    private static int height;
    private static float textSize;
    private static float roundRadius;

    public CommonBtn5(Context context) {
        this(context, null);
    }

    public CommonBtn5(Context context, AttributeSet attrs) {
        super(context, attrs, -1);

        applyStyle();
    }

    private void applyStyle() {
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
        setBackgroundResource(Resources2.Drawable2.apullsdk_common_btn_5);
        if(padding == 0) {
            padding = DimenUtil.dipToPx(getContext(), 14);
        }
        setPadding(padding, 0, padding, 0);

        if(height == 0) {
            height = DimenUtil.dipToPx(getContext(), 30);
        }
        setHeight(height);

        if(textSize == 0 ) {
            // The value is in pixels (COMPLEX_UNIT_PX below), so it is not scaled by density or
            // the user's font size.
            textSize = 15;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if(roundRadius == 0 ) {
            roundRadius = DimenUtil.dipToPx(getContext(), 8);
        }

        setRoundRadius(roundRadius);
        setPadding(padding, 0, padding, 0);
    }
}
