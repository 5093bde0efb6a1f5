/*
 * Plays an android.graphics.Movie by drawing one frame per draw pass and invalidating again while
 * playback lasts. A source comes from a raw resource or a file path. onMeasure sizes the view from
 * its measure spec and builds a scale-and-translate matrix for the ScaleType, and onDraw picks the
 * frame from elapsed uptime. setPaused, setMovieTime and isStillPlaying share movieStartTime and
 * movieTime to pause and resume at one position. The finish listener runs once the configured
 * number of plays has elapsed.
 */
package com.qihoo360.apullsdk.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Render a GIF Movie onto a {@link android.widget.View}.
 */
public class GifView extends View
{

    private Movie movie;

    /**
     * File path, or resource id as a string, of the loaded movie; compared before decoding so the
     * same source is not decoded again.
     */
    private String movieSource;

    /**
     * Uptime at which movie position 0 was shown; 0 means the next playing draw restarts the
     * clock.
     */
    private long movieStartTime;

    /**
     * Position for the GIF to show at when paused
     */
    private int movieTime;

    private volatile boolean paused;

    private GifFinishListener gifListener;

    /**
     * Redraws are scheduled only while this is true; layout and window visibility changes update
     * it.
     */
    private boolean visible = true;

    private final Matrix matrix = new Matrix();

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * Number of plays before stopping; 0 or less loops forever.
     */
    private int repeatCount = 1;

    public GifView(Context context)
    {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayer(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayer(context, attrs, defStyle);
    }

    /**
     * Disable hardware accelertion in Honeycomb+.
     */
    @SuppressLint("NewApi")
    private void initLayer(Context context, AttributeSet attrs, int defStyle)
    {
        // Movie drawing needs a software layer, since hardware acceleration on API 11+ does not
        // draw it. The constructors call this.
        if (Build.VERSION.SDK_INT >= 11)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Set the view to a GIF resource to play.
     * 
     * @param movieResId
     *            Local resource ID
     */
    public void setMovieResource(int movieResId)
    {

        if (movieSource == null || movieSource.hashCode() != movieResId)
        {
            this.movie = Movie.decodeStream(getResources().openRawResource(movieResId));
            this.movieSource = movieResId + "";
        }

        this.movie = Movie.decodeStream(getResources().openRawResource(movieResId));
        // Makes onMeasure rebuild the scaling matrix for the new movie's size.
        requestLayout();
    }

    public void setMovieDrawable(int movieResId)
    {
        if (movieSource == null || movieSource.hashCode() != movieResId)
        {
            this.movie = Movie.decodeStream(getResources().openRawResource(movieResId));
            this.movieSource = movieResId + "";
        }
        requestLayout();
    }

    /**
     * Set the view to a GIF file to play.
     * 
     * @param movieFile
     *            File path
     */
    public void setMovieFile(String movieFile)
    {
        // A different path triggers decoding; the same path keeps the current movie and only
        // resumes playback.
        if (this.movieSource == null || !this.movieSource.equals(movieFile))
        {
            movie = Movie.decodeFile(movieFile);
            this.movieSource = movieFile;
        }
        // Start playing immediately
        setPaused(false);
        requestLayout();
    }

    /**
     * Returns the current GIF {@link Movie}.
     * 
     * @return Loaded GIF Movie. May be null.
     */
    public Movie getMovie()
    {
        return movie;
    }

    /**
     * 缩放类型
     * 
     * @param scaleType
     */
    public void setScaleType(ImageView.ScaleType scaleType)
    {
        this.scaleType = scaleType;
    }

    /**
     * 设置播放次数
     * 
     * @param repeatCount
     */
    public void setRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;
    }

    public void setOnGifListener(GifFinishListener listener)
    {
        this.gifListener = listener;
    }

    /**
     * Set the time position to show the movie at.
     * 
     * @param position
     *            Time position the Movie should display
     */
    public void setMovieTime(int position)
    {
        // Clearing the start makes the next playing draw restart its clock and overwrite
        // movieTime, so the position holds only while paused.
        movieStartTime = 0;
        movieTime = position;
        invalidate();
    }

    /**
     * Pauses or resumes playback of the movie.
     * 
     * @param paused
     *            If true, then the movie will be paused.
     */
    public void setPaused(boolean paused)
    {
        this.paused = paused;

        if (!paused)
        {
            // Back-dating the start by the stored position resumes at that frame; paused at 700 ms
            // and resumed at uptime 10000, the start is 9300 and the next frame is 700 ms.
            movieStartTime = SystemClock.uptimeMillis() - movieTime;
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (movie == null)
        {
            // not ready, return unknown dimensions
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
            return;
        }

        int w = movie.width();
        int h = movie.height();
        int widthSize = 0;
        int heightSize = 0;
        // EXACTLY and AT_MOST take the spec size, UNSPECIFIED gives 0. The movie's own size only
        // feeds the matrix, so wrap_content under AT_MOST fills the space offered.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
        {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
        {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(widthSize, heightSize);
        computeMatrix(w, h, widthSize, heightSize);
    }

    private void computeMatrix(int gifWidth, int gifHeight, float gifViewWidth, float gifViewHeight)
    {
        float sx = 1;
        float sy = 1;
        float dx = 0;
        float dy = 0;
        // CENTER_INSIDE never enlarges: scale 1 if the movie fits, else the smaller ratio, then
        // centred with rounding. A 200x100 movie in a 100x100 view gets scale 0.5, dx 0 and dy 25.
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE)
        {
            if (gifWidth <= gifViewWidth && gifHeight <= gifViewHeight)
            {
                sx = sy = 1f;
            }
            else
            {
                sx = sy = Math.min(gifViewWidth / gifWidth, gifViewHeight / gifHeight);
            }
            dx = (int) ((gifViewWidth - gifWidth * sx) * 0.5f + 0.5f);
            dy = (int) ((gifViewHeight - gifHeight * sy) * 0.5f + 0.5f);

            // setScale resets the matrix, so earlier translations do not pile up.
            matrix.setScale(sx, sy);
            matrix.postTranslate(dx, dy);
        }
        else if (scaleType == ImageView.ScaleType.FIT_CENTER)
        {
            // FIT_CENTER always uses the smaller ratio, so small movies are enlarged.
            sx = sy = Math.min(gifViewWidth / gifWidth, gifViewHeight / gifHeight);
            dx = (int) ((gifViewWidth - gifWidth * sx) * 0.5f + 0.5f);
            dy = (int) ((gifViewHeight - gifHeight * sy) * 0.5f + 0.5f);
            matrix.setScale(sx, sy);
            matrix.postTranslate(dx, dy);
        }
        else
        {
            // Every other ScaleType crops. Cross-multiplying compares aspect ratios without
            // dividing; the movie is scaled to cover the view and the overflow is split evenly. A
            // 200x100 movie in a 100x100 view gets scale 1 and dx -50.
            if (gifWidth * gifViewHeight > gifViewWidth * gifHeight)
            {
                sx = sy = gifViewHeight / (float) gifHeight;
                dx = (gifViewWidth - sx * gifWidth) * 0.5f;
            }
            else
            {
                sx = sy = gifViewWidth / (float) gifWidth;
                dy = (gifViewHeight - sy * gifHeight) * 0.5f;
            }
            matrix.setScale(sx, sy);
            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (movie != null)
        {
            if (!paused)
            {
                // When a finite run is over, the frame at the last computed position is drawn and
                // the listener runs, on each such draw.
                if (isStillPlaying())
                {
                    drawFrame(canvas);
                    postRedraw();
                }
                else
                {
                    drawFrame(canvas);
                    if (gifListener != null)
                    {
                        gifListener.onFinished();
                    }

                }
            }
            else
            {
                drawFrame(canvas);
            }
        }
    }

    /**
     * Invalidate the view at the highest frequency allowed.
     */
    @SuppressLint("NewApi")
    private void postRedraw()
    {
        // Skipped while hidden, which stops the redraw loop; onWindowVisibilityChanged starts it
        // again.
        if (visible)
        {
            if (Build.VERSION.SDK_INT >= 16)
            {
                postInvalidateOnAnimation();
            }
            else
            {
                invalidate();
            }
        }
    }

    private boolean isStillPlaying()
    {
        final long now = SystemClock.uptimeMillis();

        if (movieStartTime == 0)
        {
            movieStartTime = now;
        }

        final int duration = movie.duration();
        // A zero duration counts as one second, so the modulo below never divides by zero.
        final int dur = duration == 0 ? 1000 : duration;

        final int relTime = (int) (now - movieStartTime);
        // With duration 800 and repeatCount 2, playback stops once 1600 ms have passed; at 1000 ms
        // the frame shown is 200 ms.
        if (repeatCount > 0 && relTime >= (dur * repeatCount))
        {
            return false;
        }
        else
        {
            movieTime = (int) ((now - movieStartTime) % dur);
            return true;
        }
    }

    private void drawFrame(Canvas canvas)
    {
        movie.setTime(movieTime);
        // The matrix is applied between save and restore so it does not affect later drawing on
        // the canvas.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        if (matrix != null)
        {
            canvas.concat(matrix);
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);

        // Becoming visible restarts the redraw loop that stopped while visible was false.
        this.visible = visibility == View.VISIBLE;
        postRedraw();
    }

    public interface GifFinishListener
    {
        void onFinished();
    }
}
