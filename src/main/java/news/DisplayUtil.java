package news;

import android.content.Context;

/**
 * Converts density-independent and scaled pixel sizes into pixels for the context's display.
 */
public class DisplayUtil {

    /**
     * Rounds to the nearest pixel; at density 2.0, 41 dp gives 82 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Uses the scaled density, so the result follows the user's font size setting.
     */
    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
