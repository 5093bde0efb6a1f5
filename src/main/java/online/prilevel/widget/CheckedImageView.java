/*
 * Implements Checkable with a single boolean. While it is set, the view adds state_checked to its
 * drawable state, so state-list drawables follow the checked value.
 */
package online.prilevel.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * 这是一个单独的图像查看类。
 * 支持“选中”状态的图片查看。
 */
public class CheckedImageView extends AppCompatImageView
        implements Checkable {

    /**
     * The one state that onCreateDrawableState merges in while the view is checked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked

    };
    
    private boolean checked = false;    

    public CheckedImageView(Context context) {
        super(context);
    }

    public CheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
      this.checked = checked;
      // Rebuilds the drawable state through onCreateDrawableState. Without this call, the look
      // would not change until some other state changed.
      refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
      return checked;
    }

    @Override
    public void toggle() {
      setChecked(!checked);
    }    
    
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, because mergeDrawableStates needs room for the single checked
        // state added below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
