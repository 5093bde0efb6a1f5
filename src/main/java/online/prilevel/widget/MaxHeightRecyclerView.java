/*
 * RecyclerView whose height is capped by MaxSizeHelper: each measure replaces the parent's height
 * spec with AT_MOST the helper's max height.
 */
package online.prilevel.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import news.MaxSizeHelper;

public class MaxHeightRecyclerView extends RecyclerView {

  private final MaxSizeHelper maxHeightHelper = new MaxSizeHelper();

  public MaxHeightRecyclerView(Context context) {
    this(context, null);
  }

  public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In edit mode the attributes are not read, so the helper keeps its starting value.
    if (!isInEditMode()) {
      maxHeightHelper.init(context, attrs);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's height mode and size are dropped, including an EXACTLY spec.
    super.onMeasure(widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(maxHeightHelper.getMaxHeight(), MeasureSpec.AT_MOST));
  }

  public void setMaxHeight(int maxHeight) {
    maxHeightHelper.setMaxHeight(maxHeight);
  }
}
