/*
 * Reports a press as soon as the finger goes down and then, while it is held, repeats onLongPress
 * every 200 ms. The pressed flag is shared between the touch handler and a runnable that reposts
 * itself on a main-looper Handler. Up or cancel clears the flag and removes the pending runnable,
 * which ends the repetition.
 */
package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PressImageView extends ImageView{

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the runnable checks it before
     * firing.
     */
    private boolean pressed;

    private OnPressListener pressListener;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable longPressRunnable = new Runnable(){
        @Override
        public void run(){
            if(pressed){
                if(pressListener != null){
                    pressListener.onLongPress();
                }
                // Reposting from inside run produces the repeat; the first onLongPress comes 200
                // ms after the finger goes down.
                postLongPress();
            }
        }
    };

    public PressImageView(Context context){
        this(context, null);
    }

    public PressImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Being clickable makes the superclass consume ACTION_DOWN, so this view keeps receiving
        // the later up and cancel events that stop the repeat.
        setClickable(true);
    }

    public interface OnPressListener{
        void onPress();

        void onLongPress();
    }

    public void setOnPressListener(OnPressListener listener){
        this.pressListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Masking strips the pointer index, so multi-touch down and up events do not match these
        // cases.
        switch(event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if(pressListener != null){
                    pressListener.onPress();
                }
                postLongPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopLongPress();
                pressed = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void postLongPress(){
        // Removing any pending post first keeps a repeated down from starting a second parallel
        // chain of callbacks.
        handler.removeCallbacks(longPressRunnable);
        if(pressed){
            handler.postDelayed(longPressRunnable, 200);
        }
    }

    public void stopLongPress(){
        handler.removeCallbacks(longPressRunnable);
    }
}
