/*
 * View that draws a grey outline circle centered in its bounds and reveals it from the top
 * according to the pull height. Only the rows above pullHeight are drawn, and nothing is drawn at
 * zero or below. setPullHeight redraws only when the value actually changes.
 */
package com.qihoo360.apullsdk.apull.page.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import news.DimenUtil;

public class CricleDrawable extends View {
	private Paint paint;
	private int pullHeight;
	private int strokeWidth;

	public CricleDrawable(Context context) {
		super(context);
		init();
	}

	public CricleDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pullHeight > 0) {
			if (pullHeight < getHeight()) {
                // Clipping reveals only the top part of the circle, e.g. with a height of 100 and
                // pullHeight 40 the top 40 px are drawn; at full height no clip is needed.
                canvas.clipRect(0, 0, getWidth(), pullHeight);
            }

			int xCenter = getWidth() / 2;
			int yCenter = getHeight() / 2;
			// The radius is the smaller half-dimension minus two stroke widths, e.g. 80x100 with a
			// 1 px stroke gives min(40, 50) - 2 = 38.
			int cricleSideLength = xCenter < yCenter ? xCenter : yCenter;
			
			canvas.drawCircle(xCenter, yCenter, cricleSideLength - strokeWidth * 2, paint);
		}
	}
	
	public void setPullHeight(int height) {
	    if (height != pullHeight) {
	        pullHeight = height;
	        invalidate();
	    }
	}
	
	private void init() {
	    // Half a dip converted to pixels; the same value sets the stroke width and the radius
	    // inset.
	    strokeWidth = DimenUtil.dipToPx(getContext(), 0.5f);
		paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFFA5A6A6);
	}
}
