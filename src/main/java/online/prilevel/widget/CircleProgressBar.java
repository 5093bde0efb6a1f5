/*
 * Draws a filled disc, a full background ring inside it, and a foreground arc that starts at 12
 * o'clock and sweeps progress / max × 360 degrees. The colours and stroke width come from XML
 * attributes in the constructor. An animated progress change grows the arc from zero to the new
 * value over 500 ms on an accelerating curve. A Handler ticker drives it: every 16 ms it calls
 * invalidate until the elapsed time passes the duration, and onDraw works out the partial value
 * from the same start time.
 */
package online.prilevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.danji.game.R;

/**
 * 一个特别的绘制的圆形进度条。
 */
public class CircleProgressBar extends View {

  private final RectF arcBounds = new RectF();
  private final Paint paint = new Paint();

  private int backgroundColor = 0xFFF0F0F0;
  /**
   * Stroke width in pixels. A circleWidth attribute replaces it, and it is copied into the paint
   * only once, in the constructor.
   */
  private int circleWidth = 15;
  private int circleBackgroundColor = 0xFFF0F0F0;
  private int circleForegroundColor = 0xFFFF8B00;

  /**
   * Always above zero, because setMax rejects anything else; onDraw divides by it.
   */
  private double max = 100;
  private double progress = 0;

  private boolean animating = false;
  private long animationStartTime = 0;
  private Interpolator interpolator = new AccelerateInterpolator();
  private static final int ANIMATION_DURATION = 500;

  private Handler handler = new Handler();
  /**
   * Shares animating and animationStartTime with onDraw. Either of them can clear animating once
   * more than 500 ms have passed.
   */
  private Runnable animationTicker = new Runnable() {
    @Override
    public void run() {
      if (animating) {
        final long currentTime = SystemClock.uptimeMillis();
        final long elapsedTime = currentTime - animationStartTime;
        final float elapsedTimeNormalized = elapsedTime / (float) ANIMATION_DURATION;
        if (elapsedTimeNormalized > 1.0) {
          animating = false;
        }
      }
      // Runs once more after animating turns false, so the final frame draws the full value.
      invalidate();
      if (animating) {
        handler.postDelayed(animationTicker, 16);
      }
    }
  };

  public CircleProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
    try {
      // getIndexCount covers only the attributes actually set, so the field defaults stay in place
      // for the rest.
      for (int i = 0, count = array.getIndexCount(); i < count; ++i) {
        int attr = array.getIndex(i);
        if (attr == R.styleable.CircleProgressBar_backgroundColor) {
          backgroundColor = array.getColor(attr, backgroundColor);
        } else if (attr == R.styleable.CircleProgressBar_circleWidth) {
          circleWidth = array.getDimensionPixelSize(attr, circleWidth);
        } else if (attr == R.styleable.CircleProgressBar_circleBackgroundColor) {
          circleBackgroundColor = array.getColor(attr, circleBackgroundColor);
        } else if (attr == R.styleable.CircleProgressBar_circleForegroundColor) {
          circleForegroundColor = array.getColor(attr, circleForegroundColor);
        }
      }
    } finally {
      array.recycle();
    }

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(circleWidth);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setAntiAlias(true);
    paint.setDither(true);
  }

  public void setMax(double max) {
    if (max <= 0.0) {
      throw new RuntimeException("max must be > 0");
    }
    this.max = max;
    // Keeps progress within the new range so the sweep never passes 360 degrees.
    if (progress > max) {
      progress = max;
    }
    invalidate();
  }

  public double getMax() {
    return max;
  }

  public void setProgress(double progress) {
    setProgressAnimated(progress, true);
  }

  public void setProgressAnimated(double progress, boolean animate) {
    // Clamps to [0, max]; with max 100, 150 becomes 100 and -5 becomes 0.
    this.progress = Math.max(0, Math.min(progress, max));
    animating = animate;
    if (animating) {
      animationStartTime = SystemClock.uptimeMillis();
    } else {
      animationStartTime = 0;
    }
    // Removing the pending ticker first stops repeated calls from running several tickers at once.
    handler.removeCallbacks(animationTicker);
    // Posted even without animation, so the view redraws once after 16 ms.
    handler.postDelayed(animationTicker, 16);
  }

  public double getProgress() {
    return progress;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    double calculatedProgress = progress;
    if (animating) {
      final long currentTime = SystemClock.uptimeMillis();
      final long elapsedTime = currentTime - animationStartTime;
      final float elapsedTimeNormalized = elapsedTime / (float) ANIMATION_DURATION;
      if (elapsedTimeNormalized > 1.0) {
        animating = false;
        calculatedProgress = progress;
      } else {
        // Always animates up from zero. With progress 50 and 250 ms elapsed, t is 0.5, the
        // accelerate curve gives 0.25, and 12.5 is drawn.
        calculatedProgress = progress * interpolator.getInterpolation(elapsedTimeNormalized);
      }
    }

    // With max 100, a progress of 12.5 gives 45 degrees.
    final float progressAngle = (float) (calculatedProgress * 360 / max);
    drawProgress(canvas, progressAngle);
  }

  private void drawProgress(Canvas canvas, float progressAngle) {
    float contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    float contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    float contentLeft = getPaddingLeft();
    float contentTop = getPaddingTop();

    // Half the stroke lies outside the radius, so taking the stroke width off the smaller side
    // keeps the ring inside the content box. For 200×150 content and width 15, the radius is 67.5.
    float outerRadius = (Math.min(contentWidth, contentHeight) - circleWidth) / 2.0f;
    float innerRadius = outerRadius - 2.0f;

    canvas.save();
    canvas.translate(contentLeft, contentTop);
    // Moves the origin to the centre of the content box, so all the shapes below are drawn around
    // (0, 0).
    canvas.translate(contentWidth / 2.0f, contentHeight / 2.0f);

    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setColor(backgroundColor);
    arcBounds.set(-outerRadius, -outerRadius, outerRadius, outerRadius);
    canvas.drawOval(arcBounds, paint);

    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(circleBackgroundColor);
    canvas.drawCircle(0, 0, innerRadius, paint);

    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(circleForegroundColor);
    arcBounds.set(-innerRadius, -innerRadius, innerRadius, innerRadius);
    // -90 starts the arc at the top, and a positive sweep runs clockwise; false leaves out the
    // lines to the centre.
    canvas.drawArc(arcBounds, -90, progressAngle, false, paint);
    
    canvas.restore();
  }

}
