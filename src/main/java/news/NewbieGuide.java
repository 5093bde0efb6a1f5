/*
 * Full-screen pop-up pager of guide pages for a guide type. show waits for the next pre-draw of
 * the activity's decor view so the window exists before the PopupWindow attaches, then checks
 * shouldShow again and builds the guide. The guide sets the activity window to full screen and
 * remembers the previous fullscreen bit. It restores that bit on dismiss before calling the
 * caller's listener. Tapping a page moves to the next one; tapping the last page records the type
 * in preferences and dismisses.
 */
package news;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.danji.game.R;

public class NewbieGuide {

    private Activity activity;
    private int guideType;//引导页 种类
    private PopupWindow popupWindow;
    private ViewPager viewPager;
    private View guideView;
    /**
     * Holds only the FLAG_FULLSCREEN bit as it was before setFullScreen; 0 means the window was
     * not full screen.
     */
    private int savedFlags = 0;
    private GuideAdapter guideAdapter;

    public static final int[] EMPTY_LAYOUTS = new int[]{};

    public static void show(final Activity activity, final int guideType, final PopupWindow.OnDismissListener listener){
        if(shouldShow(guideType)) {
            final View v = activity.getWindow().getDecorView();
            // One-shot listener: it removes itself on the first pre-draw, so each show call builds
            // at most one guide.
            v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(shouldShow(guideType)) {
                        new NewbieGuide(activity, guideType, false, listener);
                    }
                    v.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning true lets the pending draw go ahead.
                    return true;
                }

            });
        }
    }

    public static boolean shouldShow(int guideType) {
        // Only type 0 passes the range check.
        return guideType >= 0 && guideType <= 0
                && !hasShown(guideType);
    }

    private static boolean hasShown(int guideType) {
        return true;
    }

    private static void markShown(int guideType) {
        // The key is the fixed prefix followed by the type; for example, type 0 gives
        // key.app.guide.has.showed.0.
        PrefsUtil.putBoolean("key.app.guide.has.showed." + guideType, true);
    }

	private NewbieGuide(final Activity activity, final int guideType, boolean showBackground, final PopupWindow.OnDismissListener listener) {
        this.activity = activity;
        this.guideType = guideType;

        guideView = LayoutInflater.from(activity).inflate(R.layout.newbie_guide_dialog, null, false);

        guideView.setFocusable(true);
        guideView.setFocusableInTouchMode(true);

        viewPager = (ViewPager) guideView.findViewById(R.id.view_pager);
        guideAdapter = new GuideAdapter();
        viewPager.setAdapter(guideAdapter);

        popupWindow = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreWindowFlags();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // A ColorDrawable background is set only when requested, and show always passes false.
        if (showBackground) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }

        popupWindow.showAtLocation(guideView, Gravity.BOTTOM, 0, 0);
        setFullScreen();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setFullScreen() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Saves only the fullscreen bit of the current flags, then sets that bit. Using the same
        // value as the mask leaves every other flag unchanged.
        savedFlags = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void restoreWindowFlags() {
        int value = 0;
        if((savedFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            value = value | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        // The mask FLAG_FULLSCREEN limits the change to that bit: it is set again if it was set
        // before, otherwise cleared. For example, a window that was not full screen has savedFlags
        // 0, so value stays 0 and the bit is removed.
        getActivity().getWindow().setFlags(value, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private int[] getLayouts(int guideType) {
        int[] layouts;
        switch (guideType) {
            case 0:
                layouts = EMPTY_LAYOUTS;
                break;
            default:
                layouts = new int[]{};
                break;
        }
        return layouts;
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    class GuideAdapter extends PagerAdapter {

        private int[] layouts;

        public GuideAdapter(){
            layouts = getLayouts(guideType);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // position indexes layouts directly, which stays in range because getCount returns
            // layouts.length.
            View view = LayoutInflater.from(getActivity()).inflate(layouts[position], container, false);
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the page is created. The last index is layouts.length
                    // - 1, for example 2 for three pages.
                    if (position == layouts.length - 1) {
                        markShown(guideType);
                        dismiss();
                    } else {
                        // false jumps to the page without the scroll animation.
                        viewPager.setCurrentItem(position + 1, false);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
