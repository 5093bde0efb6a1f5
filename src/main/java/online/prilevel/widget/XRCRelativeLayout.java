package online.prilevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that, once given a width to height ratio, takes its height from its width and
 * lays its children out in that height.
 */
public class XRCRelativeLayout extends RelativeLayout {

    /**
     * Height divided by width; 0 leaves measuring to RelativeLayout.
     */
    private double ratio = 0;

    public XRCRelativeLayout(Context context) {
        super(context);
    }

    public XRCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the ratio from a width and a height, e.g. 328 by 412; a width of 0 is ignored. Setting
     * the same ratio again changes nothing.
     */
    public void setAspectRatio(double width, double height) {
        if (width <= 0) {
            return;
        }
        double value = height / width;
        if (value != ratio) {
            ratio = value;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                width = getMeasuredWidth();
            }
            int height = (int) Math.round(width * ratio);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
