/*
 * Draws a rating as a row of five star images side by side, each picked from three images by how
 * many rating units it uses. The three images load once, on the first construction, into static
 * arrays shared by all instances. draw walks the rating two units per star, and the intrinsic
 * width is five times one star image.
 */
package news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class RatingDrawable extends Drawable {
    private static Drawable[] starDrawables = null;
    private static Drawable[] grayStarDrawables = null;
    
    private final int rating;
    private final Context appContext;
    private boolean colored = true;

    /**
     * rating is spent two units per star, so values 0 to 10 cover the row; any value above 10
     * draws five index-2 images.
     */
    public RatingDrawable(Context context, int rating, boolean colored) {
        super();

        this.rating = rating;
        this.appContext = context.getApplicationContext();
        this.colored = colored;

        if(starDrawables == null) {
            starDrawables = new Drawable[3];
            starDrawables[0] = context.getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_rating_bg_0);
            starDrawables[1] = context.getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_rating_bg_1);
            starDrawables[2] = context.getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_rating_bg_2);  
        }
        if(grayStarDrawables == null) {
            grayStarDrawables = new Drawable[3];
            grayStarDrawables[0] = context.getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_rating_bg_0);
            grayStarDrawables[1] = context.getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_rating_bg_1);
            grayStarDrawables[2] = context.getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_rating_bg_2);  
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int a = rating;
        int b;
        canvas.save();

        for(int i = 0; i < 5; i++) {
            Drawable drawable;
            // Example: rating 7 picks images 2, 2, 2, 1 and 0 for the five slots.
            if(a > 2) {
                b = 2;
                if(colored) {
                    drawable = starDrawables[b];
                } else {
                    drawable = grayStarDrawables[b];
                }
                a -= 2;
            }
            else {
                b = a;
                if(colored) {
                    drawable = starDrawables[b];
                } else {
                    drawable = grayStarDrawables[b];
                }
                a = 0;
            }
            // Each slot is drawn at the origin and then the canvas shifts right by its width; save
            // and restore return the caller's canvas to its prior state afterward.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            canvas.translate(drawable.getIntrinsicWidth(), 0);
        }

        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        // The width assumes every star image is as wide as image 0.
        return (starDrawables != null ?
                    colored ? starDrawables[0] : grayStarDrawables[0] :
                        appContext.getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_rating_bg_0)
                ).getIntrinsicWidth() * 5;
    }

    @Override
    public int getIntrinsicHeight() {
        return (starDrawables != null ?
                    colored ? starDrawables[0] : grayStarDrawables[0] :
                        appContext.getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_rating_bg_0)
                ).getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }
    
}
