package online.prilevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports the soft keyboard opening and closing, seen as the layout shrinking or
 * growing by more than a quarter of its height when the window resizes for the keyboard.
 */
public class ResizeLinearLayout extends LinearLayout {

    public interface OnKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private OnKeyboardListener keyboardListener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) is not a keyboard change.
        if (keyboardListener == null || oldh == 0) {
            return;
        }
        if (oldh > h && oldh - h > oldh / 4) {
            keyboardListener.onKeyboardShown();
        } else if (h > oldh && h - oldh > h / 4) {
            keyboardListener.onKeyboardHidden();
        }
    }
}
