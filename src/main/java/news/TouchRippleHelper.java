/*
 * Draws a dark press overlay and a growing circle over a host view, and holds back the host's
 * click until the overlay has faded. The host forwards touches to onTouch, calls draw while
 * drawing itself, and calls recordTap on a tap. onTouch starts or fades the animation; each draw
 * paints one frame, advances the animation and invalidates the view for the next frame; the last
 * fading frame posts the clicks. Screen width and last tap time are static and shared by all
 * instances.
 */
package news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

public class TouchRippleHelper {

    /**
     * Read from the default display on the first press by any instance and reused after that.
     */
    private static int screenWidth;
    private static long lastTapTime;

    private final View view;
    private final Paint paint;
    private RectF bounds;
    private float touchX;
    private float touchY;
    private float velocityX;
    private float centerX;
    private float radius;
    private float maxRadius;
    private float alpha;
    private float minAlpha;
    private float alphaStep;
    private float cornerRadius;
    private int viewWidth;
    private int viewHeight;
    private float velocityRadius;
    private int speedDivisor;
    private int fadeFrames;
    private int fadeDuration;
    private boolean running;
    /**
     * Set by recordTap and cleared when the fade ends and the click is posted; while it is set,
     * new presses are ignored.
     */
    private boolean clickPending;
    private boolean enabled = true;

    public TouchRippleHelper(View view) {
        view.setClickable(true);
        this.view = view;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void onTouch(MotionEvent event) {
        if (!enabled) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (clickPending) {
                return;
            }
            if (!view.isEnabled()) {
                return;
            }
            // A press on a visible clickable child is left to that child, so no ripple starts.
            if (view instanceof ViewGroup && hitTestChildren((ViewGroup) view, event.getX(), event.getY())) {
                return;
            }
            running = true;
            touchY = event.getY();
            if (screenWidth == 0) {
                WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                screenWidth = wm.getDefaultDisplay().getWidth();
            }
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
            if (bounds == null) {
                bounds = new RectF(0, 0, viewWidth, viewHeight);
            }
            // Scales the animation with the view's share of the screen width: 600 for a view half
            // as wide as the screen, 1200 for a full-width view.
            speedDivisor = (int) ((float) viewWidth / screenWidth * 1200.0f);
            fadeFrames = 10;
            fadeDuration = 200;
            touchX = event.getX();
            centerX = viewWidth >> 1;
            // A per-frame step that moves the circle centre toward the view's horizontal middle.
            // On a full-width 1080 px view touched at x 100 it is (540 - 100) × 60 / 1200 = 22 px,
            // about 20 frames.
            velocityX = (centerX - touchX) * 60 / speedDivisor;
            radius = 0f;
            // In a 1080 × 200 view touched at y 150, the lower half, the largest radius is
            // sqrt(540² + 150²) ≈ 560, and it grows by 560 × 60 / 1200 = 28 px a frame.
            if (touchY >= viewHeight >> 1) {
                maxRadius = (float) Math.sqrt(Math.pow(viewWidth >> 1, 2) + Math.pow(touchY, 2));
            } else {
                maxRadius = (float) Math.sqrt(Math.pow(viewWidth >> 1, 2) + Math.pow((viewHeight - touchY), 2));
            }
            velocityRadius = (maxRadius - radius) * 60 / speedDivisor;
            alpha = 0f;
            minAlpha = 0.1f;
            // The step is 6 / 200 = 0.03, so during the press alpha goes 0, 0.03, 0.06, 0.09 and
            // then holds at 0.1.
            alphaStep = (float) 6 / fadeDuration;
            view.invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            if (x < 0 || x > viewWidth || y < 0 || y > viewHeight) {
                // out of bounds
                cancelRipple();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            cancelRipple();
        }
    }


    /**
     * Hit-tests recursively with strict bounds, shifting coordinates into each child group by its
     * left and top. Only leaf children are checked for clickability, so a group counts only
     * through a clickable descendant under the point.
     */
    private boolean hitTestChildren(ViewGroup viewGroup, float x, float y) {
        int childCount = viewGroup.getChildCount();
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                View child = viewGroup.getChildAt(index);
                if (child.getVisibility() == View.VISIBLE) {
                    if (child instanceof ViewGroup) {
                        if (x < child.getRight() && x > child.getLeft() && y < child.getBottom()
                                && y > child.getTop()) {
                            if (hitTestChildren((ViewGroup) child, x - child.getLeft(), y - child.getTop())) {
                                return true;
                            }
                        }
                    } else {
                        if (child.isClickable() && x < child.getRight() && x > child.getLeft() && y < child.getBottom()
                                && y > child.getTop()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Acts once per press, while alpha is still rising. The fade restarts from 0.1, and both
     * velocities are multiplied by speedDivisor / fadeFrames, which is 120 in the full-width case,
     * so the next frame reaches the centre and the full radius.
     */
    private void cancelRipple() {
        if (running && alphaStep > 0) {
            alpha = 0.1f;
            alphaStep = -alphaStep;
            minAlpha = 0.0f;
            velocityX = velocityX * speedDivisor / fadeFrames;
            velocityRadius = velocityRadius * speedDivisor / fadeFrames;
        }
    }

    public void draw(Canvas canvas) {
        if (!running || !enabled) {
            return;
        }
        canvas.save();
        // Translating by the scroll offset keeps the overlay over the visible part of a scrolled
        // view.
        int testScrollX = view.getScrollX();
        int testScrollY = view.getScrollY();
        if (testScrollX != 0 || testScrollY != 0) {
            canvas.translate(testScrollX, testScrollY);
        }
        paint.setColor(0);
        paint.setAlpha((int) (alpha * 255));
        if (cornerRadius == 0) {
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }

        // The fade falls from 0.1 by 0.03 a frame, so the fourth fading frame takes alpha below 0,
        // ends the animation and posts any pending click.
        alpha += alphaStep;
        if (alphaStep < 0) {
            if (alpha < minAlpha) {
                alpha = minAlpha;
                running = false;
                if (clickPending) {
                    // The posted task runs after this draw pass: the item click first, then the
                    // view's own click.
                    view.post(new Runnable() {

                        @Override
                        public void run() {
                            performItemClick();
                            view.performClick();
                        }
                    });
                    clickPending = false;
                }
            }
        } else {
            if (alpha > minAlpha) {
                alpha = minAlpha;
            }
        }
        // During the press the circle is painted at alpha 25 over the 0.1 fill and darkens it;
        // during the fade both layers use the same falling alpha.
        if (minAlpha == 0.1f) {
            paint.setAlpha(25);
        }
        // Once the radius is within cornerRadius of its maximum, the rounded bounds are painted in
        // place of the circle, so the finished ripple keeps the view's corners.
        if (cornerRadius != 0 && radius >= maxRadius - cornerRadius) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }

        // The centre is clamped at the middle from whichever side it starts.
        touchX += velocityX;
        if (velocityX < 0) {
            if (touchX < centerX) {
                touchX = centerX;
            }
        } else {
            if (touchX > centerX) {
                touchX = centerX;
            }
        }

        radius += velocityRadius;
        if (radius > maxRadius) {
            radius = maxRadius;
        }

        canvas.restore();
        // Each frame requests the next, until running turns false and the early return ends the
        // cycle.
        view.invalidate();
    }

    /**
     * Acts only when the parent is an AdapterView with an item click listener. Any exception, for
     * example from a parent that is not a View, is swallowed.
     */
    private void performItemClick() {
        try {
            View item = (View) view.getParent();
            if (item instanceof AdapterView) {
                AdapterView adapterView = (AdapterView) item;
                int position = adapterView.getPositionForView(view);
                AdapterView.OnItemClickListener onItemClickListener = adapterView.getOnItemClickListener();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterView, view, position,
                            adapterView.getItemIdAtPosition(position));
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Ignores a tap within 10 ms of the last one recorded by any instance; otherwise marks a click
     * that draw delivers when the fade ends.
     */
    public void recordTap() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastTapTime) > 10) {
            lastTapTime = time;
            clickPending = true;
        }
    }
}
