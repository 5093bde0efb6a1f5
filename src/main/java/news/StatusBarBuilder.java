package news;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Configures an activity's status bar: colour, light or dark icons, and whether the content is
 * laid out below it (fitsSystemWindows) or under it. release() puts back the window state found
 * before the first apply.
 */
public final class StatusBarBuilder {

    private static final Map<Activity, int[]> SAVED_STATE = new WeakHashMap<>();

    private final Activity activity;
    private int colorRes = 0;
    private boolean darkFont = false;
    private boolean fitsSystemWindows = false;

    private StatusBarBuilder(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarBuilder of(Activity activity) {
        return new StatusBarBuilder(activity);
    }

    public static StatusBarBuilder with(Activity activity) {
        return new StatusBarBuilder(activity);
    }

    public StatusBarBuilder statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public StatusBarBuilder color(int colorRes) {
        return statusBarColor(colorRes);
    }

    /**
     * true asks for dark status bar icons (for a light background); needs Android 6.0.
     */
    public StatusBarBuilder darkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public StatusBarBuilder statusBarDarkFont(boolean darkFont) {
        return darkFont(darkFont);
    }

    public StatusBarBuilder fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public void apply() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (!SAVED_STATE.containsKey(activity)) {
            SAVED_STATE.put(activity, new int[]{window.getStatusBarColor(), decor.getSystemUiVisibility()});
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = colorRes != 0 ? ContextCompat.getColor(activity, colorRes) : 0;
        window.setStatusBarColor(color);

        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows);
            root.requestApplyInsets();
        }
    }

    public void init() {
        apply();
    }

    public void release() {
        int[] saved = SAVED_STATE.remove(activity);
        if (saved == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(saved[0]);
        window.getDecorView().setSystemUiVisibility(saved[1]);
    }
}
