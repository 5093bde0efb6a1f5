package news;

import android.content.Context;

/**
 * Converts density-independent and scaled pixel sizes into pixels for the context's display; the
 * dp conversion is DimenUtil's.
 */
public class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        return DimenUtil.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DimenUtil.dpToPx(context, dp);
    }

    /**
     * Uses the scaled density, so the result follows the user's font size setting.
     */
    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
