package online.prilevel.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that, once given a width to height ratio, takes its height from its measured width.
 */
public class XImageView extends ImageView {

    /**
     * Height divided by width; 0 leaves measuring to ImageView.
     */
    private double ratio = 0;

    public XImageView(Context context) {
        super(context);
    }

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example 630 by 700 makes a 630 px wide view 700 px tall. A width of 0 is ignored.
     */
    public void setRatio(double width, double height) {
        if (width <= 0) {
            return;
        }
        ratio = height / width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) Math.round(width * ratio));
        }
    }
}
