/*
 * Decodes a captcha's image bytes into an ARGB_8888 bitmap and shows it in an ImageView capped at
 * 82 by 41 dp. Any failure inside the try shows a default drawable instead.
 */
package news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.danji.game.R;

public class CaptchaImageLoader {

    // 设置验证码图像
    public static final void setCaptchaImage(ImageView imageView, CaptchaResponse response) {
        byte[] data = response.image;
        try {
            // 设置解码选项
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;  // 使用ARGB_8888格式
            options.inSampleSize = 1;  // 设置采样大小

            // 将字节数组转换为Bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            bitmap.setDensity(240);  // 设置位图密度

            Context context = imageView.getContext();
            imageView.setImageBitmap(bitmap);
            imageView.setAdjustViewBounds(true);
            // 设置最大高度和最大宽度
            imageView.setMaxHeight(DisplayUtil.dpToPx(context, 41.0F));
            imageView.setMaxWidth(DisplayUtil.dpToPx(context, 82.0F));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);  // 设置图像缩放方式
        } catch (Throwable th) {
            // 捕获异常，设置默认图像
            imageView.setImageResource(R.drawable.captcha_default);
        }
    }
}
