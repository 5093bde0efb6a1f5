/*
 * Shows a source bitmap cropped to a circle with a white ring. setImageBitmap draws the source
 * into a cached ARGB_8888 bitmap (circleBitmap), sized to the measured view or, before
 * measurement, to defaultSize, and displays that cached bitmap instead. currentImage remembers the
 * last source so setting the same bitmap again does no work. setImageResource sets needsRedraw so
 * the next bitmap is processed even if it is the same one. onDraw forces anti-aliasing and bitmap
 * filtering for its own drawing.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import news.DimenUtil;

public class AvatarIconView extends ImageView {

    /**
     * Side length used when the view has not been measured yet; if it is also 0, no circle is
     * drawn.
     */
    private int defaultSize;
    private int borderSize;

    /**
     * A PaintFlagsDrawFilter that clears no flags and adds anti-aliasing and bitmap filtering to
     * every paint drawn through the canvas.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect dstRect = new Rect();
    private final Rect srcRect = new Rect();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Canvas circleCanvas = new Canvas();
    /**
     * Set after a resource image replaced the circle, so setting the same bitmap again still
     * redraws.
     */
    private boolean needsRedraw;
    /**
     * Compared by identity only; a different Bitmap object with the same pixels is processed
     * again.
     */
    private Object currentImage;
    private Bitmap circleBitmap;

    public AvatarIconView(Context context) {
        super(context);
        initPaints();
    }

    public AvatarIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AvatarIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public void setDefaultMeasurement(int size) {
        defaultSize = size;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        borderPaint.setStrokeWidth(this.borderSize);
    }

    private void initPaints() {
        circleCanvas.setDrawFilter(drawFilter);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);

        borderPaint.setColor(Color.WHITE);
        borderPaint.setDither(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Default ring width of 4dp, used until setBorderSize is called.
        borderPaint.setStrokeWidth(DimenUtil.dipToPx(getContext(), 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reserve the current drawFilter.
        final DrawFilter drawFilter = canvas.getDrawFilter();
        // Set our flags
        canvas.setDrawFilter(this.drawFilter);
        // Actually draw
        super.onDraw(canvas);
        // Restore the original drawFilter.
        canvas.setDrawFilter(drawFilter);
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Skip redrawing when the same bitmap is set again.
        if (currentImage == null || currentImage != bitmap || needsRedraw) {
            needsRedraw = false;
            if (isValidBitmap(bitmap)) {
                drawCircle(getContext(), bitmap);
            }

            if (isValidBitmap(circleBitmap)) {
                currentImage = bitmap;
                super.setImageBitmap(circleBitmap);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        needsRedraw = true;
    }

    public void releaseBitmap() {
        // Drops the cached reference without recycling it, so the next drawCircle allocates a new
        // bitmap rather than drawing over the one that may still be displayed.
        circleBitmap = null;
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() &&
                bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    private void drawCircle(Context context, Bitmap bitmap) {
        // The shared canvas and bitmap are written one caller at a time.
        synchronized (circleCanvas) {
            final int minimumWidth = getMeasuredWidth();
            final int minimumHeight = getMeasuredHeight();

            int width = 0;
            int height = 0;
            if (minimumWidth <= 0 || minimumHeight <= 0) {
                width = height = defaultSize;
            } else {
                width = minimumWidth;
                height = minimumHeight;
            }

            if (width <= 0 || height <= 0) {
                width = height = defaultSize;
            }
            if (width > 0 && height > 0) {
                dstRect.set(0, 0, width, height);
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (circleBitmap == null) {
                    circleBitmap = obtainBitmap(width, height);
                }
                if (circleBitmap != null) {
                    circleCanvas.setBitmap(circleBitmap);
                    // Centre and radius both come from width, so a square result is assumed; at 72
                    // px the centre is (36,36) with radius 34, leaving a 2 px margin.
                    circleCanvas.drawCircle(width / 2, width / 2, width / 2 - 2, bitmapPaint);
                    // SRC_IN keeps source pixels only where the circle was painted, so the corners
                    // stay transparent. The mode is cleared afterwards because bitmapPaint is
                    // reused for the next circle.
                    bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    circleCanvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
                    bitmapPaint.setXfermode(null);
                    // A stroke is centred on its path, so insetting by half its width keeps the
                    // whole ring inside the bitmap; a 1 px border is inset by 0.5 px.
                    final float borderInset = borderSize / 2.0f;
                    circleCanvas.drawArc(new RectF(
                            borderInset, borderInset, width - borderInset, height - borderInset),
                            0, 360, false, borderPaint);
                }
            }
        }
    }

    /**
     * Reuses the cached bitmap, cleared to transparent, when the size matches; otherwise it
     * recycles the old bitmap and allocates a new one.
     */
    private Bitmap obtainBitmap(int width, int height) {
        if (circleBitmap != null) {
            if (circleBitmap.getWidth() == width && circleBitmap.getHeight() == height) {
                circleBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                if (!circleBitmap.isRecycled()) {
                    circleBitmap.recycle();
                }
                circleBitmap = createBitmapSafely(width, height, Config.ARGB_8888);
            }
        } else {
            circleBitmap = createBitmapSafely(width, height, Config.ARGB_8888);
        }
        return circleBitmap;
    }

    /**
     * On OutOfMemoryError, requests a GC and retries once. It returns null if that also fails, and
     * drawCircle then draws nothing.
     */
    private Bitmap createBitmapSafely(int width, int height, Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                return Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }
}
