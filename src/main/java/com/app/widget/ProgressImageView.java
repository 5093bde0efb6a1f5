/*
 * Spins the image continuously as a loading indicator, one full turn per second around its own
 * center. The animation starts each time the view is attached to a window and is cleared when it
 * is detached, so a detached view does not keep animating.
 */
package com.app.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class ProgressImageView extends AppCompatImageView{

    public ProgressImageView(Context context){
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        // INFINITE repeats restart from 0 degrees, and the linear interpolator keeps the speed
        // constant across each turn.
        animation.setRepeatCount(Animation.INFINITE);
        this.startAnimation(animation);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        this.clearAnimation();
    }
}
