package news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Resource lookups through the application context (AppConfig2.getContext()).
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static Context context() {
        return AppConfig2.getContext();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString2(int resId) {
        return context().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return context().getString(resId, args);
    }

    public static Drawable getDrawable2(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    public static int getColor2(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    /**
     * Puts the drawable on one side of the text view, at its intrinsic size; position follows
     * the compound drawable order: 0 left, 1 top, 2 right, 3 bottom. The other sides keep their
     * drawables.
     */
    public static void setCompoundDrawableFromId(TextView view, int drawableId, int position) {
        Drawable drawable = getDrawable2(drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = view.getCompoundDrawables();
        drawables[position] = drawable;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
