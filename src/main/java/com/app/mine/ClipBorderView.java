/*
 * Draws a dimmed mask around a centred square, plus a stroked frame on the square's edge, marking
 * the area that will be cropped. The square's side is the view width minus the horizontal padding
 * on both sides. Its vertical offset is recomputed from the current size on each onDraw, so
 * horizontalPadding and the two colors are the only values set from outside.
 */
package com.app.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 绘制一个带有边界的View。用以显示裁剪后的边界
 * 
 */
public class ClipBorderView extends View
{
	private int borderColor = Color.WHITE;
	private int outBorderColor = Color.parseColor("#aa000000");
	private int borderWidth = 1;
	private int horizontalPadding;
	private int verticalPadding;
	private int clipSize;
	private Paint paint;

	public ClipBorderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Converts the default border width of 1 dp into pixels once, at construction.
		borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public ClipBorderView(Context context)
	{
		this(context, null);
	}

	public ClipBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Example: a width of 720 and a horizontal padding of 20 give a clipSize of 680. With a
		// height of 1000, the vertical padding is (1000 - 680) / 2 = 160.
		clipSize = getWidth() - horizontalPadding * 2;
		verticalPadding = (getHeight() - clipSize) / 2;
		paint.setColor(outBorderColor);
		paint.setStyle(Paint.Style.FILL);

		int rightHorizontalPadding = getWidth() - horizontalPadding;
		int bottomVerticalPadding = getHeight() -  verticalPadding;


		// 绘制边上那四个矩形。把外面遮盖起来。
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
		canvas.drawRect(rightHorizontalPadding, 0, getWidth(), getHeight(), paint);
		// The top and bottom strips span only between the side strips, so no area is covered twice
		// by the translucent mask.
		canvas.drawRect(horizontalPadding, 0, rightHorizontalPadding, verticalPadding, paint);
		canvas.drawRect(horizontalPadding, bottomVerticalPadding, rightHorizontalPadding, getHeight(), paint);

		// 绘制矩形边框。
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the square's edge, so half of its width falls inside the crop
		// area.
		canvas.drawRect(horizontalPadding, verticalPadding, rightHorizontalPadding, bottomVerticalPadding, paint);
	}

	/**
	 * The setters trigger no redraw by themselves; a new value takes effect on the next onDraw.
	 */
	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

	public void setBorderColor(int borderColor)
	{
		this.borderColor = borderColor;
	}

	public void setOutBorderColor(int outBorderColor)
	{
		this.outBorderColor = outBorderColor;
	}

}
