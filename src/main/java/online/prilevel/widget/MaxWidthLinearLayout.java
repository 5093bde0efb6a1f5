/*
 * LinearLayout whose width is capped by MaxSizeHelper: each measure passes AT_MOST the helper's
 * max width in place of the parent's width spec.
 */
package online.prilevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import news.MaxSizeHelper;

public class MaxWidthLinearLayout extends LinearLayout {

  private final MaxSizeHelper maxWidthHelper = new MaxSizeHelper();

  public MaxWidthLinearLayout(Context context) {
    this(context, null);
  }

  public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In edit mode the helper is not initialised from attributes.
    if (!isInEditMode()) {
      maxWidthHelper.init(context, attrs);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's width spec is dropped whatever its mode, including EXACTLY.
    super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidthHelper.getMaxWidth(), MeasureSpec.AT_MOST),
        heightMeasureSpec);
  }

  public void setMaxWidth(int maxWidth) {
    maxWidthHelper.setMaxWidth(maxWidth);
  }
}
