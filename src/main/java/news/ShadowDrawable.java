/*
 * Paints two stacked ovals in the drawable's bounds. The outer oval is filled with outerColor, and
 * the inner oval, inset vertically by innerOffset, is filled with innerColor on top, leaving an
 * outerColor band along the upper arc. Each setter repaints only when the value changes.
 */
package news;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {

    private final float shadowScale = 0.25f;
    /**
     * Read at construction, so SdkConfig's context must be set before this drawable is created; it
     * is also innerOffset's starting value.
     */
    private final int shadowHeight = SdkConfig.getContext().getResources().getDimensionPixelSize(Resources2.Dimen.apullsdk_oval_drawable_shadow_height);
    private int innerOffset = shadowHeight;
    private float ratio = shadowScale;
    private int outerColor;
    private int innerColor;
    private final Paint paint;

    public ShadowDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Both colors start fully transparent, so nothing shows until they are set.
        outerColor = 0x00000000;
        innerColor = 0x00000000;
    }

    public void setOuterColor(int outerColor) {
        if(this.outerColor != outerColor) {
            this.outerColor = outerColor;
            invalidateSelf();
        }
    }

    public void setInnerColor(int innerColor) {
        if(this.innerColor != innerColor) {
            this.innerColor = innerColor;
            invalidateSelf();
        }
    }

    public void setInnerOffset(int innerOffset) {
        if(this.innerOffset != innerOffset) {
            this.innerOffset = innerOffset;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();

        // Example: 400x100 bounds with offset 10 give an outer oval of (-100,0,500,200) and an
        // inner oval of (-100,10,500,190); only the upper halves of the ovals fall inside the
        // bounds.
        RectF outerOval = new RectF(-width/4, 0, width* 5/4, 2 * height  - 0);
        paint.setColor(outerColor);
        canvas.drawOval(outerOval, paint);

        RectF innerOval = new RectF(-width/4, 0 + innerOffset, width* 5/4, 2 * height - innerOffset);
        paint.setColor(innerColor);
        canvas.drawOval(innerOval, paint);
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

}
