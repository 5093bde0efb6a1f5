/*
 * Combines two full-size children into one cropping widget: a ClipZoomView holding the image and a
 * ClipBorderView showing the crop frame. The border view is added second, so it draws on top. Both
 * children receive the same horizontal padding, read from the ClipImageView styleable, so the
 * drawn frame and the zoom view's clip share one value. saveClip asks the zoom view for the
 * cropped bitmap and writes it to a file.
 */
package com.app.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.danji.game.R;

/**
 * 图片剪切控件
 *
 */
public class ClipImageView extends RelativeLayout {
    private int padding = 20;
    private ClipZoomView zoomView;
    private ClipBorderView borderView;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray obtainStyledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ClipImageView);
        try {
            // Reads styleable index 0 as a layout dimension and keeps 20 when the attribute is
            // absent. The TypedArray is recycled in the finally block even if reading throws.
            padding = obtainStyledAttrs.getLayoutDimension(0, padding);
        } finally {
            obtainStyledAttrs.recycle();
        }

        zoomView = new ClipZoomView(context);
        borderView = new ClipBorderView(context);

        // One MATCH_PARENT params object serves both children, so the frame lies exactly over the
        // image area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(zoomView, lp);
        addView(borderView, lp);

        zoomView.setHorizontalPadding(padding);
        borderView.setHorizontalPadding(padding);
    }

    public Bitmap getClipBitmap(int clipWidth) {
        return zoomView.clip(clipWidth);
    }

    /**
     * 裁剪图像，并保存到path
     */
    public boolean saveClip(String path, int width) {
        // Returns false without touching the file when the zoom view yields no bitmap.
        Bitmap b = getClipBitmap(width);
        if (b != null) {
            return saveBitmap(b, path);
        }
        return false;
    }

    /**
     * Writes the bitmap as PNG at quality 100, creating the file first if needed. An empty or null
     * path and any exception all return false, so callers see only success or failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (!TextUtils.isEmpty(path)) {
            File mfile = new File(path);
            FileOutputStream fOut;
            try {
                mfile.createNewFile();
                fOut = new FileOutputStream(mfile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
                fOut.flush();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * The image setters forward to the zoom view only; the border view never holds the image.
     */
    public void setImageBitmap(Bitmap bitmap) {
        zoomView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        zoomView.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        zoomView.setImageResource(resId);
    }
}
