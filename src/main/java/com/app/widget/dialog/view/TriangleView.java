/*
 * Draws a filled triangle across the view's bounds in the color from setColor. It points up for
 * Gravity.TOP and down for Gravity.BOTTOM. Any other gravity, including the default 0, draws an
 * empty path, and the default color 0 is fully transparent.
 */
package com.app.widget.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class TriangleView extends View {
	
	private int color;
	private int gravity;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	
	public TriangleView(Context context) {
		super(context);
	}
	
	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}
	
	public int getGravity() {
		return gravity;
	}
	
	public void setGravity(int gravity) {
		this.gravity = gravity;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		
		paint.setColor(color);
		// Reset on each draw because one Path is reused across frames.
		path.reset();
		
		if (gravity == Gravity.TOP) {
			// Integer division puts the apex on a middle pixel: a width of 21 gives x = 10.
			path.moveTo(width / 2, 0);
			path.lineTo(0, height);
			path.lineTo(width, height);
			path.close();
			
		} else if (gravity == Gravity.BOTTOM) {
			path.moveTo(0, 0);
			path.lineTo(width, 0);
			path.lineTo(width / 2, height);
			path.close();
		}
		canvas.drawPath(path, paint);
	}
}
