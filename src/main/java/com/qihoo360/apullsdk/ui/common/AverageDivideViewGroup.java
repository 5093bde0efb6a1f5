/*
 * Lays children out as a grid of horizontalCount equal-width columns, each cell itemHeight dp
 * tall. Subclasses set the count, the height and both spacings, all in dp, in setup(), which the
 * constructors call. onMeasure computes the cell size into childWidth and childHeight, and
 * onLayout reads those fields, so layout relies on a prior measure pass. The group's height comes
 * from the row count, not from the parent's height spec.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import news.DimenUtil;

public abstract class AverageDivideViewGroup extends ViewGroup {
    protected Context context;
    protected int itemHeight;
    protected int horizontalCount;
    protected int verticalSpacing;
    protected int horizontalSpacing;
    private int childWidth;
    private int childHeight;

    public AverageDivideViewGroup(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // setup runs inside this constructor, before subclass field initializers. A subclass field
        // given an initializer is reset after setup returns, and setup cannot read such fields.
        setup();
    }

    public AverageDivideViewGroup(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setup();
    }

    protected abstract void setup();

    private Handler handler = new Handler();
    private Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            removeAddViews();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no columns or no children, the group measures 0x0.
        if (horizontalCount >= 1 && getChildCount() >= 1) {
            // The spacing between columns is subtracted before dividing; for example, 1000 px, 4
            // columns and 20 px spacing give (1000 - 60) / 4 = 235 px.
            childWidth = (measuredWidth - DimenUtil.dipToPx(context, horizontalSpacing) * (horizontalCount - 1))
                    / horizontalCount;
            childHeight = DimenUtil.dipToPx(context, itemHeight);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        childHeight, MeasureSpec.EXACTLY));
            }

            // The height is derived from rows and spacing; heightMeasureSpec is ignored.
            setMeasuredDimension(measuredWidth, getCalculateHeight());
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentLeft = 0;
        int currentTop = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(currentLeft, currentTop, currentLeft + childWidth,
                    currentTop + childHeight);
            currentLeft += childWidth
                    + DimenUtil.dipToPx(context, horizontalSpacing);

            // Wraps to the next row after the last column.
            if (i % horizontalCount == horizontalCount - 1) {
                currentLeft = 0;
                currentTop += childHeight
                        + DimenUtil.dipToPx(context, verticalSpacing);
            }

        }
    }

    public int getCalculateHeight() {
        // Rounds up to whole rows: 7 children in 3 columns give 3 rows, so 3 item heights plus 2
        // spacings. horizontalCount must be at least 1, or this throws ArithmeticException.
        int count = getChildCount() / horizontalCount;
        if(getChildCount()%horizontalCount!=0) count++;
        return count * DimenUtil.dipToPx(context, itemHeight) + (count-1)
                * DimenUtil.dipToPx(context, verticalSpacing);
    }

    public int getChildWidth() {
        return childWidth;
    }

    public int getChildHeight() {
        return childHeight;
    }

    public int getChildHorizontalCount() {
        return horizontalCount;
    }

    /**
     * Distance between the left edges of adjacent columns.
     */
    public int getChildWidthWithPadding() {
        return childWidth + DimenUtil.dipToPx(context, horizontalSpacing);
    }

    public int getChildHeightWithPadding() {
        return childHeight + DimenUtil.dipToPx(context, verticalSpacing);
    }

    private void removeAddViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setVisibility(View.VISIBLE);
            // The tag is compared by reference, so it matches only the same String instance, such
            // as the interned literal "add".
            if (view.getTag() == "add") {
                this.removeView(view);
            }
        }
    }
}
