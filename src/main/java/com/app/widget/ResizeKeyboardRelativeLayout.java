/*
 * Detects the soft keyboard from changes in this layout's height and reports them to a listener. A
 * shrink of more than a quarter of the old height counts as shown, and a growth of more than a
 * quarter of the new height counts as hidden. Smaller changes report nothing.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeKeyboardRelativeLayout extends RelativeLayout{

    private OnKeyboardListener keyboardListener;
    private boolean keyboardShown = false;

    public ResizeKeyboardRelativeLayout(Context context){
        super(context);
    }

    public ResizeKeyboardRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ResizeKeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setKeyBoardListener(OnKeyboardListener listener){
        // A null listener is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if(listener != null){
            this.keyboardListener = listener;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

        if(keyboardListener != null){
            // 软键盘弹出
            if(oldh > h && (oldh - h) > oldh / 4){
                keyboardListener.onKeyboardShown();
                keyboardShown = true;
            }
            // 软键盘隐藏
            if(h > oldh && (h - oldh) > h / 4){
                keyboardListener.onKeyboardHidden();
                keyboardShown = false;
            }
        }

    }

    public interface OnKeyboardListener{
        void onKeyboardHidden();

        void onKeyboardShown();
    }
}
