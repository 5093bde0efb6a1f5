/*
 * A FrameLayout that shows and accepts touches only in its top band. Children are drawn clipped to
 * a rectangle of full width and visibleHeight pixels, and touches outside that rectangle are taken
 * by this view instead of reaching the children. The rectangle is rebuilt when the height is set
 * and when the view's size changes.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VisibleHeightView extends FrameLayout {
  private final RectF visibleRect = new RectF();
  
  /**
   * -1, like any negative value, means the whole measured height is visible.
   */
  private int visibleHeight = -1;
  
  public VisibleHeightView(Context context) {
    this(context, null);
  }
  
  public VisibleHeightView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public VisibleHeightView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  public void setVisibleHeight(int height) {
    visibleHeight = height;
    updateClipRect();
  }
  
  public int getVisibleHeight() {
    return visibleHeight < 0 ? getMeasuredHeight() : visibleHeight;
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateClipRect();
  }
  
  /**
   * For example, width 200, height 300 and setVisibleHeight(120) give a clip from (0, 0) to (200,
   * 120).
   */
  private void updateClipRect() {
    visibleRect.left = 0;
    visibleRect.top = 0;
    visibleRect.right = getMeasuredWidth();
    visibleRect.bottom = getVisibleHeight();
    invalidate();
  }
  
  @Override
  protected void dispatchDraw(Canvas canvas) {
    int saveCount = canvas.save();
    // Only the children are clipped, because dispatchDraw draws them; save and restoreToCount keep
    // the clip from affecting later drawing.
    canvas.clipRect(visibleRect);
    super.dispatchDraw(canvas);
    canvas.restoreToCount(saveCount);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if(!visibleRect.contains((int) ev.getX(), (int) ev.getY())) {
      // Returning true claims the gesture for this view, so in the example above a tap at y = 200
      // never reaches a child.
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }
  
}
