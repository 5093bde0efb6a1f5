/*
 * Draws a corner ribbon: a filled diagonal band across the top-right corner of a square view, with
 * a text label rotated 45 degrees inside it. The constructor reads styled attributes and then
 * passes size and smallSize through their setters, which keep smallSize between zero and size.
 * onMeasure and onDraw read those fields. The other setters store the value, copy color and text
 * settings into the two Paints, and request a redraw; size setters also request a new layout.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.danji.game.R;

public class SuperscriptView extends View {
  
  private final Paint fillPaint = new Paint();
  private final Paint textPaint = new Paint();
  private final Path path = new Path();
  private final RectF rect = new RectF();
  /**
   * 1/√2, about 0.7071; it turns the horizontal gap between the two diagonal edges into the band's
   * perpendicular width.
   */
  private final float sqrtHalf = 1 / (float) Math.pow(2, 0.5);
  
  /**
   * Side of the square view in pixels. smallSize is the leg of the corner triangle cut off the
   * top-right, so size - smallSize sets the band's width.
   */
  private int size;
  private int smallSize;
  /**
   * Only 1 changes the drawing; the default 2 and every other value draw at the top-right.
   */
  private int gravity = 2;
  private int color;
  private boolean roundCorner;
  private String text;
  private float textSize;
  private int textColor;
  private int textOffset;
  
  public SuperscriptView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SuperscriptView);
    try {
      // Attributes are read by index in the SuperscriptView styleable array; size defaults to 40dp
      // and textSize to 10dp.
      size = ta.getDimensionPixelSize(3, dpToPx(40));
      smallSize = ta.getDimensionPixelSize(4, 0);
      color = ta.getColor(0, Color.RED);
      roundCorner = ta.getBoolean(2, false);
      gravity = ta.getInt(1, 2);
      text = ta.getString(5);
      textSize = ta.getDimensionPixelSize(8, dpToPx(10));
      textColor = ta.getColor(6, Color.WHITE);
      textOffset = ta.getDimensionPixelSize(7, 0);
    } finally {
      ta.recycle();
    }
    // Routing the values back through the setters turns a negative size into 0 and caps smallSize
    // at size.
    setSize(size);
    setSmallSize(smallSize);
    
    fillPaint.setColor(color);
    fillPaint.setAntiAlias(true);
    fillPaint.setDither(true);
    fillPaint.setStyle(Style.FILL);
    
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);
    fillPaint.setDither(true);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's measure specs, so the view is size by size pixels whatever its layout
    // params ask for.
    setMeasuredDimension(size, size);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int gravity = this.gravity;
    float size = this.size;
    float smallSize = this.smallSize;
    float roundR = roundCorner ? smallSize : 0f;
    // gravity 1 mirrors the corner by rotating the whole canvas
    if(gravity == 1) {
      canvas.save();
      // Rotating -90 degrees about the center moves the top-right band to the top-left; the
      // matching restore is at the end of onDraw.
      canvas.rotate(-90f, size / 2f, size / 2f);
    }
    
    canvas.save();
    path.reset();
    // The outline runs down the main diagonal to the bottom-right, up the right edge to smallSize,
    // then along the cut line to (size - smallSize, 0), giving a band whose outer edge is parallel
    // to the diagonal.
    path.moveTo(0, 0);
    path.lineTo(size, size);
    path.lineTo(size, smallSize);
    if(roundR > 0) {
      // A square of side 2 * roundR in the top-right corner makes the quarter arc from -90 to 0
      // degrees join (size - roundR, 0) and (size, roundR), the two ends of the cut line.
      rect.set(size - 2 * roundR, 0, size, roundR * 2);
      path.arcTo(rect, -90, 90);
    }
    path.lineTo(size - smallSize, 0);
    path.close();
    canvas.drawPath(path, fillPaint);
    canvas.restore();
    
    String text = this.text == null ? "" : this.text;
    
    // center the text vertically within the diagonal band
    int width = this.size - this.smallSize;
    // Perpendicular distance between the diagonal and the cut line; for size 40 and smallSize 10
    // this is 30 * 0.7071, about 21.2 px.
    float drawWidth = width * sqrtHalf;
    Paint paint = textPaint;
    FontMetrics fontMetrics = paint.getFontMetrics();
    // The baseline is half the spare band width plus the ascent. With ascent -9 and descent 3 in a
    // 21.2 px band, it is (21.2 - 12) / 2 + 9 = 13.6.
    float drawBaseY = (drawWidth - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
    float drawBaseX = paint.measureText(text) / 2;
    drawBaseY += textOffset;
    
    canvas.save();
    // The view center lies on the diagonal. After the 45 degree turn, negative y points out toward
    // the cut line, so shifting by drawWidth puts the origin on that outer edge. A positive
    // textOffset moves the text back toward the diagonal.
    canvas.translate(size / 2f, size / 2f);
    canvas.rotate(45);
    canvas.translate(0, -drawWidth);
    canvas.drawText(text, -drawBaseX, drawBaseY, paint);
    canvas.restore();
    
    if(gravity == 1) {
      canvas.restore();
    }
  }

  public int getSize() {
    return size;
  }

  /**
   * Afterwards 0 <= smallSize <= size holds: a larger smallSize shrinks to the new size.
   */
  public void setSize(int size) {
    if(size < 0) {
      size = 0;
    }
    if(smallSize > size) {
      smallSize = size;
    }
    this.size = size;
    requestLayout();
    invalidate();
  }

  public int getSmallSize() {
    return smallSize;
  }

  public void setSmallSize(int smallSize) {
    if(smallSize < 0) {
      smallSize = 0;
    }
    // Clamped to 0..size; with size 40, a request of 55 stores 40, which leaves a band of zero
    // width.
    this.smallSize = smallSize > size ? size : smallSize;
    requestLayout();
    invalidate();
  }

  public int getGravity() {
    return gravity;
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
    invalidate();
  }
  
  public int getColor() {
    return color;
  }
  
  public void setColor(int color) {
    this.color = color;
    fillPaint.setColor(color);
    invalidate();
  }

  public void setRoundCorner(boolean roundCorner) {
    this.roundCorner = roundCorner;
    invalidate();
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
    invalidate();
  }

  public float getTextSize() {
    return textSize;
  }

  public void setTextSize(float textSize) {
    this.textSize = textSize;
    textPaint.setTextSize(textSize);
    invalidate();
  }

  public int getTextColor() {
    return textColor;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
    textPaint.setColor(textColor);
    invalidate();
  }

  public int getTextOffset() {
    return textOffset;
  }

  public void setTextOffset(int textOffset) {
    this.textOffset = textOffset;
  }
  
  private int dpToPx(float dp) {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // Rounds to the nearest pixel: 10dp at density 1.5 gives (int)(15 + 0.5) = 15.
    return (int) (dp * metrics.density + 0.5f);
  }
}
