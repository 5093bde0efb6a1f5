/*
 * Spins an ImageView's content continuously. Each draw rotates the canvas about the view's centre
 * by one more step and then invalidates, so the next frame is requested straight away. XML
 * attributes can turn rotation off or reverse its direction.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import news.Resources2;

public class AutoRotateImageView extends ImageView {
    
    private float rotation;
    private boolean autoRotateEnable = true;
    /**
     * Degrees added per drawn frame, so the visible speed depends on how often frames are drawn.
     */
    private float rotateSpeed = 10.0f;
    private boolean clockwise = true;

    public AutoRotateImageView(Context context) {
        super(context);
    }

    public AutoRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, Resources2.Styleable.Apullsdk_AutoRotate);
        autoRotateEnable = ta.getBoolean(Resources2.Styleable.Apullsdk_AutoRotate_autoRotateEnable, autoRotateEnable);
        clockwise = ta.getBoolean(Resources2.Styleable.Apullsdk_AutoRotate_rotate_CW, clockwise);
        ta.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (autoRotateEnable) {
            if(clockwise) {
                rotation += rotateSpeed;
            } else {
                rotation -= rotateSpeed;
            }
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
            // Calling invalidate inside draw schedules the next frame, which keeps the spin going
            // for as long as it is enabled.
            invalidate();
        } else {
            canvas.rotate(0, getWidth() / 2, getHeight() / 2);
        }
        super.draw(canvas);
    }

    /**
     * Disabling stops the invalidate loop after the next draw. The angle is kept, and since this
     * method does not invalidate, re-enabling resumes from that angle only once something else
     * triggers a redraw.
     */
    public void setRotateEnable(boolean autoRotateEnable) {
        this.autoRotateEnable = autoRotateEnable;
    }
}
