/*
 * FrameLayout that holds at most one child and throws if given more. When the child's natural size
 * is larger than the layout, the child is scaled down evenly around its top-left corner so it
 * fits. The layout also shrinks to the scaled size along any axis whose spec is not EXACTLY.
 */
package online.prilevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class InsideScaleLayout extends FrameLayout {

  public InsideScaleLayout(Context context) {
    this(context, null);
  }

  public InsideScaleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int count = getChildCount();
    if (count == 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else if (count == 1) {
      View child = getChildAt(0);
      // Resets an earlier scale, so a child that fits again is drawn at full size.
      setChildScale(child, 1);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // An UNSPECIFIED measure gives the child's natural size, which is then compared with the
      // layout's own.
      child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      float childWidth = child.getMeasuredWidth();
      float childHeight = child.getMeasuredHeight();
      float selfWidth = getMeasuredWidth();
      float selfHeight = getMeasuredHeight();
      if (selfWidth == 0 || selfHeight == 0) {
        // With zero width or height there is nothing to scale to, and this also avoids the
        // division below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }

      if (childWidth > selfWidth || childHeight > selfHeight) {
        // use widthScale and heightScale minimum value
        float widthScale = selfWidth / childWidth;
        float heightScale = selfHeight / childHeight;
        // Uses the smaller factor so both sides fit. For a 300×200 layout and a 600×300 child, 0.5
        // beats 0.667, and the child is shown at 300×150.
        float scale = widthScale >= heightScale ? heightScale : widthScale;
        setChildScale(child, scale);

        float scaledChildWidth = childWidth * scale;
        float scaledChildHeight = childHeight * scale;

        float wantWidth,wantHeight;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
          wantWidth = selfWidth;
        } else {
          // Without an EXACTLY spec, the layout shrinks to the scaled child; in the example above
          // the height becomes 150.
          wantWidth = scaledChildWidth < selfWidth ? scaledChildWidth : selfWidth;
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
          wantHeight = selfHeight;
        } else {
          wantHeight = scaledChildHeight < selfHeight ? scaledChildHeight : selfHeight;
        }

        setMeasuredDimension((int)wantWidth, (int)wantHeight);
      } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    } else {
      throw new RuntimeException("Only one child.");
    }
  }

  private void setChildScale(View v, float scale) {
    // With the pivot at 0, the scaled child stays against the top-left corner instead of shrinking
    // toward its centre.
    v.setPivotX(0);
    v.setPivotY(0);
    v.setScaleX(scale);
    v.setScaleY(scale);
  }
}
