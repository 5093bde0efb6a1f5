/*
 * Draws a centred loading bitmap and, while animating, sweeps a scan bitmap across it, clipped to
 * the loading bitmap's shape. onLayout places both bitmaps, and onDraw composites them in an
 * offscreen layer and invalidates itself to advance the sweep. hide starts the loop and show stops
 * it.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import news.Controllable;
import news.DimenUtil;
import news.Resources2;

public class LoadingView extends View implements Controllable {

    private Bitmap loadingBitmap;
    private Bitmap scanBitmap;
    private Paint paint;
    private PorterDuffXfermode xfermode;

    private int bgLeft;
    private int bgTop;
    private int scanLeft;
    private int scanTop;

    private int scanOffset;
    private int scanStep;

    private boolean animating;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadingBitmap = BitmapFactory.decodeResource(getResources(), Resources2.Drawable2.apullsdk_listview_loading_bg);
        scanBitmap = BitmapFactory.decodeResource(getResources(), Resources2.Drawable2.apullsdk_listview_scan);
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        float pixelsDensity = getResources().getDisplayMetrics().density;
        // Each frame moves the sweep 4 dp, rounded; at density 2.75 that is 11 px.
        scanStep = (int) (4 * pixelsDensity + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        bgLeft = (right - left - loadingBitmap.getWidth()) / 2;
        bgTop = (bottom - top - loadingBitmap.getHeight()) / 2;
        // At offset 0 the scan bitmap's right edge lines up with the loading bitmap's right edge,
        // and the sweep moves right from there.
        scanLeft = bgLeft - (scanBitmap.getWidth() - loadingBitmap.getWidth());
        scanTop = (bottom - top - scanBitmap.getHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(loadingBitmap, bgLeft, bgTop, paint);
        if (animating) {
            // The layer isolates the SRC_IN blend so the scan shows only where the loading bitmap
            // drawn into the same layer has pixels; the xfermode is cleared afterwards because the
            // paint is shared with the plain draw.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawBitmap(loadingBitmap, bgLeft, bgTop, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(scanBitmap, scanLeft + scanOffset, scanTop, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(count);

            // After the sweep travels 50 dp past the bitmap's width it restarts at 0.
            if (scanOffset > loadingBitmap.getWidth() + DimenUtil.dip2px(getContext(), 50)) {
                scanOffset = 0;
            } else {
                scanOffset += scanStep;
            }
            invalidate();
        }
    }

    @Override
    public void hide() {
        // Starts the sweep; the guard avoids a redundant invalidate while it already runs.
        if (!animating) {
            animating = true;
            invalidate();
        }
    }

    @Override
    public void show() {
        // The next draw sees animating false and stops invalidating; the offset resets for the
        // next start.
        animating = false;
        scanOffset = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the views underneath.
        return false;
    }
}
