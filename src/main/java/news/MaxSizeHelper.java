package news;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Holds the android:maxWidth and android:maxHeight caps of a view for its onMeasure. A cap that is
 * not set leaves that side unlimited.
 */
public class MaxSizeHelper {

    /**
     * Largest size a MeasureSpec can carry, used as "no limit".
     */
    private static final int UNLIMITED = (1 << 30) - 1;
    /**
     * Sorted by attribute id, as obtainStyledAttributes needs: maxWidth comes before maxHeight.
     */
    private static final int[] ATTRS = {android.R.attr.maxWidth, android.R.attr.maxHeight};

    private int maxWidth = UNLIMITED;
    private int maxHeight = UNLIMITED;

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            maxWidth = a.getDimensionPixelSize(0, UNLIMITED);
            maxHeight = a.getDimensionPixelSize(1, UNLIMITED);
        } finally {
            a.recycle();
        }
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
