/*
 * Builds rounded shape drawables and reshapes bitmaps. makeCircleBitmap cuts a circle from a
 * bitmap and can ring it with a grey border, cropToAspectRatio cuts a centred rectangle with
 * rounded top corners, and extractVideoFrame reads one frame of a video. Both bitmap methods paint
 * a shape with a BitmapShader over the source onto a new ARGB_8888 canvas, whose translation lines
 * the source pixels up with the output.
 */
package news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;

import java.util.HashMap;

public class ImageUtil {

    public static final String imageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360/images";

    public static Drawable createRoundedDrawable(Context context, int radiusDp, int strokeColorValue, int solidColorValue, boolean clip) {
        return createRoundedDrawable(context, radiusDp, strokeColorValue, solidColorValue, clip, 0.5f);
    }

    /**
     * A colour argument of 0 means "leave it out": no stroke, or a transparent fill. Because 0 is
     * also fully transparent black, that colour cannot be requested explicitly. With clip, the
     * shape is wrapped in a ClipDrawable that is revealed from the left as its level rises from 0
     * to 10000.
     */
    public static Drawable createRoundedDrawable(Context context, int radiusDp, int strokeColorValue, int solidColorValue, boolean clip, float strokeDp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radiusDp);
        if (strokeColorValue != 0) {
            shape.setStroke(DimenUtil.dp2px(context, strokeDp), strokeColorValue);
        }
        if (solidColorValue != 0) {
            shape.setColor(solidColorValue);
        } else {
            shape.setColor(Color.parseColor("#00000000"));
        }
        return clip ? new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shape;
    }

    public static Bitmap makeCircleBitmap(Bitmap originBitmap, int boderWidth, int radius) {
        // Border thickness scales with the image: width 100, radius 2 and boderWidth 50 give 4, so
        // the output is 108 by 108. A boderWidth of 0 means no border.
        int scaleWidth = (boderWidth == 0) ? 0 : originBitmap.getWidth() * radius / boderWidth;
        Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth() + (scaleWidth * 2), originBitmap.getHeight() + (scaleWidth * 2), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.translate(scaleWidth, scaleWidth);

        //draw round shape
        BitmapShader bitmapShader = new BitmapShader(originBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        // The circle is centred on the source with half the height as its radius, so for a wide
        // image the sides beyond it stay transparent.
        c.drawCircle(originBitmap.getWidth() / 2, originBitmap.getHeight() / 2, originBitmap.getHeight() / 2, paint);

        //draw boder
        if (scaleWidth != 0) {
            Paint boderPaint = new Paint();
            boderPaint.setStyle(Paint.Style.STROKE); //空心
            boderPaint.setAntiAlias(true);
            boderPaint.setColor(Color.parseColor("#cdcdcd"));
            boderPaint.setStrokeWidth(scaleWidth);
            // The stroke is centred on radius + scaleWidth/2 with width scaleWidth, so it covers
            // the space from the image edge to the outer margin (50 to 54 in the example above).
            c.drawCircle(originBitmap.getWidth() / 2, originBitmap.getHeight() / 2, (originBitmap.getHeight() / 2) + scaleWidth / 2, boderPaint);
        }
        return bitmap;
    }

    public static Bitmap cropToAspectRatio(Bitmap originBitmap, float ratio, int boderWidth, int radius) {
        int x = originBitmap.getWidth();
        int y = originBitmap.getHeight();

        // ratio is width over height. A 400 by 300 source with ratio 1.0 is wider than asked for,
        // so x becomes 300 and y stays 300.
        if (1.0f * x / y >= ratio) {
            x = (int) (y * ratio);
        } else {
            y = (int) (x / ratio);
        }
        Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Shifts the drawing by the trimmed margins, (-50, 0) in that example, so the centred part
        // of the source lands at the new bitmap's origin.
        c.translate(-(originBitmap.getWidth() - x) / 2, -(originBitmap.getHeight() - y) / 2);

        //draw round shape
        BitmapShader bitmapShader = new BitmapShader(originBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        // The integer division happens first: x 300, boderWidth 100 and radius 8 give 24. A
        // boderWidth of 0 throws ArithmeticException.
        int round = x / boderWidth * radius;
        c.drawRoundRect(new RectF((originBitmap.getWidth() - x) / 2, (originBitmap.getHeight() - y) / 2, (originBitmap.getWidth() + x) / 2, (originBitmap.getHeight() + y) / 2), round, round, paint);
        // Repainting the lower half as a plain rectangle covers the bottom corners, so only the
        // top two stay rounded.
        c.drawRect(new RectF((originBitmap.getWidth() - x) / 2, originBitmap.getHeight() / 2, (originBitmap.getWidth() + x) / 2, (originBitmap.getHeight() + y) / 2), paint);

        return bitmap;
    }

    public static Bitmap extractVideoFrame(String videoPath, int time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bit = null;
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }

            // getFrameAtTime takes microseconds, and OPTION_CLOSEST_SYNC returns the sync frame
            // nearest that time. A failure before a frame is obtained returns null.
            bit = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            // the frame could not be read; whatever was obtained is returned
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bit;
    }
}
