/*
 * ProgressBar that draws a centered text label over itself, by default the progress as a whole
 * percent. setTextAndProgress sets custom text and raises a one-shot flag, so the next setProgress
 * keeps that text instead of overwriting it. In vertical mode, measuring, sizing and drawing swap
 * or rotate width and height so the bar runs along the long axis while the label stays upright.
 * Left and right padding are used only to size a WRAP_CONTENT width.
 */
package com.qihoo360.apullsdk.apull.page.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import news.SdkConfig;
import news.Resources2;

/**
 * text progress bar
 *
 */
public class AppDetailTextProgressBar extends ProgressBar {
    private static final boolean DEBUG = SdkConfig.isDebug();

    private String text;
    private int paddingLeft;
    private int paddingRight;
    private Paint textPaint;
    /**
     * One-shot flag, set by setTextAndProgress and cleared by the next setProgress.
     */
    private boolean skipTextUpdate;
    private boolean vertical = false;
    /**
     * When false, the bar stays at 0 while the text still tracks the progress.
     */
    private boolean showProgress = true;

    public AppDetailTextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public AppDetailTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AppDetailTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    public void setProgress(int progress) {
        if (skipTextUpdate) {
            skipTextUpdate = false;
        } else {
            setProgressText(progress);
        }
        if (showProgress) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating 90 degrees and shifting up by the width maps the bar's drawing onto the
        // vertical view. The text is drawn after restore, so it is not rotated.
        if (vertical) {
            canvas.save();
            canvas.rotate(90.0f);
            canvas.translate(0, -getWidth());
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }

        Rect rect = new Rect();
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        if (DEBUG) {
            Log.d("AppTextProgressBar",
                    "text : left = " + rect.left + " top = " + rect.top + " right = " + rect.right
                            + " bottom = " + rect.bottom);
            Log.d("AppTextProgressBar", "width = " + getWidth() + " height = " + getHeight());
        }

        // Text bounds are relative to the baseline, so subtracting their center centers the text.
        // Bounds with top -30 and bottom 6 give centerY -12, so in a 40 px tall view the baseline
        // lands at 32.
        int posX = (getWidth() / 2 - rect.centerX());
        int posY = (getHeight() / 2 - rect.centerY());
        canvas.drawText(this.text, posX, posY, this.textPaint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        ViewGroup.LayoutParams params = getLayoutParams();
        // WRAP_CONTENT in the layout params is replaced with fixed sizes taken from the text. This
        // sizing happens on the first measure that has text, and later text changes keep that
        // size.
        if (params != null && !TextUtils.isEmpty(this.text)) {
            Rect rect = new Rect();
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), rect);

            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = rect.width() + paddingLeft + paddingRight;
            }
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = rect.height();
            }
        }
        if (vertical) {
            // Measures with the specs swapped, then swaps the result back so the view reserves the
            // rotated size.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (vertical) {
            // Passes swapped sizes to the base class so its drawable bounds match the rotated
            // drawing in onDraw.
            super.onSizeChanged(h, w, oldw, oldh);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    private void initPaint() {
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint
                .setColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_5));
        this.textPaint.setTextSize(getResources().getDimensionPixelSize(
                Resources2.Dimen.apullsdk_common_font_size_f));
    }

    private void setProgressText(int progress) {
        // The percent is truncated toward zero: progress 37 with a max of 200 gives 18.5 and the
        // label 18%.
        this.text = String.valueOf((int) ((progress * 1.0f / getMax()) * 100)) + "%";
    }

    public void setTextAndProgress(String text, int progress) {
        this.text = text;
        this.skipTextUpdate = true;
        this.setProgress(progress);
        invalidate();
    }

    /**
     * The argument is taken as an sp value and converted to pixels with the display metrics; 14 at
     * a scale of 2 gives 28 px.
     */
    public void setTextDimenSp(int resId) {
        float textSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, resId, getResources()
                        .getDisplayMetrics());
        this.textPaint.setTextSize(textSize);
    }

    public void setTextDimen(float size) {
        this.textPaint.setTextSize(size);
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setHasProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }


    /**
     * Only left and right are stored, and the base class padding is left unchanged. They feed only
     * the wrap width in onMeasure.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingRight = right;
    }
}
