/*
 * ScrollView whose height is capped by MaxSizeHelper: each measure passes AT_MOST the helper's max
 * height in place of the parent's height spec.
 */
package online.prilevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import news.MaxSizeHelper;

/**
 * Custom ScrollView that allows specifying a maximum height.
 */
public class MaxHeightScrollView extends ScrollView {

  private final MaxSizeHelper maxHeightHelper = new MaxSizeHelper();

  public MaxHeightScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In edit mode no attributes are read, and the helper keeps its starting value.
    if (!isInEditMode()) {
      maxHeightHelper.init(context, attrs);
    }
  }

  public MaxHeightScrollView(Context context) {
    this(context, null);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's height spec is replaced whatever its mode, including EXACTLY.
    super.onMeasure(widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(maxHeightHelper.getMaxHeight(), MeasureSpec.AT_MOST));
  }

  public void setMaxHeight(int maxHeight) {
    maxHeightHelper.setMaxHeight(maxHeight);
  }
}
