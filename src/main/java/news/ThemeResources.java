/*
 * Looks up theme colours and drawables for the ad UI. It reads them from a typed-array resource
 * whose id the caller supplies, at indices given by Resources2.Styleable constants. Each public
 * getter pairs one index with its fallback and delegates to one of two private readers. Those
 * readers obtain the array, read one entry and recycle it.
 */
package news;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class ThemeResources {

    /**
     * Returns 0 when the array cannot be obtained. It returns defaultColor only when the array
     * exists but has no colour at that index.
     */
    private static int readColorAttr(Context context, int custThemeId, int propertyResId, int defaultColor) {
        TypedArray typedArray = null;
        try {
            // An invalid custThemeId throws here. The exception is swallowed and typedArray stays
            // null.
            typedArray = context.getResources().obtainTypedArray(custThemeId);
        } catch (Exception e) {
        }

        if (null == typedArray) {
            return 0;
        } else {
            // The value is read before recycle, because the array must not be used afterwards.
            int color = typedArray.getColor(propertyResId, defaultColor);
            typedArray.recycle();
            return color;
        }
    }

    /**
     * Returns null either when the array cannot be obtained or when it has no drawable at that
     * index, so callers must handle null.
     */
    private static Drawable readDrawableAttr(Context context, int custThemeId, int propertyResId) {
        Drawable drawable = null;
        TypedArray typedArray = null;
        try {
            typedArray = context.getResources().obtainTypedArray(custThemeId);
        } catch (Exception e) {
        }
        if (null != typedArray) {
            drawable = typedArray.getDrawable(propertyResId);
            // Recycled on every path that obtained the array, releasing it after one read.
            typedArray.recycle();
        }
        return drawable;
    }

    //获取正文颜色
    public static int getFontColor(Context context, int custThemeId){
        // The fallback values are fully opaque ARGB colours.
        return readColorAttr(context, custThemeId, Resources2.Styleable.ApullSDKTheme_apullsdk_common_font_color, 0xff2c2c2c);
    }

    //获取次级信息颜色
    public static int getSecondLevelFontColor(Context context, int custThemeId){
        // Same lookup as getFontColor with a lighter grey fallback, for secondary text.
        return readColorAttr(context, custThemeId, Resources2.Styleable.ApullSDKTheme_apullsdk_common_font_color_second_level, 0xff878787);
    }

    //获取应用标题颜色
    public static int getAppTitleColor(Context context, int custThemeId){
        return readColorAttr(context, custThemeId, Resources2.Styleable.ApullSDKTheme_apullsdk_apull_app_title, 0xff4d4d4d);
    }

    //获取应用广告标识颜色
    public static int getAppAdColor(Context context, int custThemeId){
        return readColorAttr(context, custThemeId, Resources2.Styleable.ApullSDKTheme_apullsdk_apull_app_ad, 0xffb2b2b2);
    }

    //获取忽略按钮背景颜色
    public static int getIgnoreBackgroundColor(Context context, int custThemeId){
        return readColorAttr(context, custThemeId, Resources2.Styleable.ApullSDKTheme_apullsdk_common_ignore_bg, 0xffffffff);
    }

    //获取忽略按钮上部图片
    public static Drawable getIgnoreTopDrawable(Context context, int custThemeId){
        // The top and bottom images come from separate indices, and either may be null
        // independently.
        return readDrawableAttr(context, custThemeId, Resources2.Styleable.ApullSDKTheme_apullsdk_common_ignore_top);
    }

    //获取忽略按钮下部图片
    public static Drawable getIgnoreBottomDrawable(Context context, int custThemeId){
        return readDrawableAttr(context, custThemeId, Resources2.Styleable.ApullSDKTheme_apullsdk_common_ignore_bottom);
    }

}
