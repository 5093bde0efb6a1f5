package com.app.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image that can be dragged and pinch-zoomed behind the square clip area of ClipBorderView. The
 * image always covers the square, which sits between the horizontal paddings and is centred
 * vertically.
 */
public class ClipZoomView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {

    private static final float MAX_SCALE = 4.0f;

    private final Matrix imageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleGestureDetector;

    /** Scale at which the image just covers the clip square; zooming out stops there. */
    private float initScale = 1.0f;
    /** Set when the image must be fitted to the square on the next layout. */
    private boolean needsFit = true;

    private int horizontalPadding;
    private int verticalPadding;

    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipZoomView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        needsFit = true;
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        needsFit = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsFit || changed) {
            fitToClipArea();
        }
    }

    /**
     * Scales the image so it just covers the clip square and centres it.
     */
    private void fitToClipArea() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        int clipSize = width - 2 * horizontalPadding;
        verticalPadding = (height - clipSize) / 2;
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        initScale = Math.max(clipSize * 1.0f / dw, clipSize * 1.0f / dh);
        imageMatrix.reset();
        imageMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
        imageMatrix.postScale(initScale, initScale, width / 2f, height / 2f);
        setImageMatrix(imageMatrix);
        needsFit = false;
    }

    private float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private RectF getMatrixRect() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Moves the image back so it leaves no gap inside the clip square.
     */
    private void checkBorder() {
        RectF rect = getMatrixRect();
        int width = getWidth();
        int height = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.left > horizontalPadding) {
            dx = horizontalPadding - rect.left;
        } else if (rect.right < width - horizontalPadding) {
            dx = width - horizontalPadding - rect.right;
        }
        if (rect.top > verticalPadding) {
            dy = verticalPadding - rect.top;
        } else if (rect.bottom < height - verticalPadding) {
            dy = height - verticalPadding - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        if ((scale < MAX_SCALE && factor > 1.0f) || (scale > initScale && factor < 1.0f)) {
            if (scale * factor < initScale) {
                factor = initScale / scale;
            }
            if (scale * factor > MAX_SCALE) {
                factor = MAX_SCALE / scale;
            }
            imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBorder();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        // Dragging follows the average of all pointers, so adding a finger does not jump.
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(imageMatrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * The part of the image inside the clip square, scaled to clipWidth by clipWidth; null before
     * the view has a size.
     */
    public Bitmap clip(int clipWidth) {
        int width = getWidth();
        int height = getHeight();
        int clipSize = width - 2 * horizontalPadding;
        if (width == 0 || height == 0 || clipSize <= 0 || clipWidth <= 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        int top = Math.max(0, (height - clipSize) / 2);
        Bitmap square = Bitmap.createBitmap(whole, horizontalPadding, top, clipSize, Math.min(clipSize, height - top));
        Bitmap result = Bitmap.createScaledBitmap(square, clipWidth, clipWidth, true);
        if (square != result) {
            square.recycle();
        }
        if (whole != square) {
            whole.recycle();
        }
        return result;
    }
}
