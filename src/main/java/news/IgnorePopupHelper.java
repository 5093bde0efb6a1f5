/*
 * Shows a popup next to a feed item where the user picks reasons to ignore it. On confirm, the
 * item slides out to the left, is hidden, and the chosen reasons go to the listener. The popup
 * opens below the anchor unless that would come within 50dp of the screen bottom, in which case it
 * opens above. An indicator image chosen for that side is added to the popup. The reason strings
 * come from a resource array chosen by template type.
 */
package news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class IgnorePopupHelper {

    public static void showIgnorePopup(final Context context, final View itemView, View anchor, final Template template, final OnIgnoreClickListener listener) {
        IgnoreItems itemInfo = buildItems(context, template);
        int screenWidth = DimenUtil.getScreenWidth(context);
        int screenHeight = DimenUtil.getScreenHeight(context);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        int themeValue = ChannelStore.getThemeStyle(template.scene, template.subscene);
        final IgnoreReasonPopup popup = new IgnoreReasonPopup(context, itemInfo, themeValue);
        // Decides the side. With anchor top 1700, popup 400, anchor height 100 and 50dp = 150px,
        // the sum is 2350. That is at least a 1920 screen height, so yoff becomes -500 and the
        // popup goes above. Otherwise yoff is 0 and it goes below.
        int yoff = location[1] + popup.getHeight() + anchor.getHeight() + DimenUtil.dp2px(context, 50) >= screenHeight ?
                0 - popup.getHeight() - anchor.getHeight() : 0;

        ImageView indicator;
        int rightPadding = DimenUtil.dp2px(context, popup.paddingDp);
        // This is the gap from the anchor's right edge to the screen edge, minus the popup
        // padding, plus 5dp. Below 10dp it is set to 0. Example at 3x density: 1080 - 980 - 45 -
        // 60 = -5, plus 15 gives 10, which is under 30, so the margin is 0.
        int indicatorRightMargin = screenWidth - location[0] - rightPadding - anchor.getWidth();
        indicatorRightMargin = indicatorRightMargin + DimenUtil.dp2px(context, 5.0F);
        indicatorRightMargin = indicatorRightMargin < DimenUtil.dp2px(context, 10.0F) ? 0 : indicatorRightMargin;
        indicator = new ImageView(context);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 36.0F), DimenUtil.dp2px(context, 8.0F));
        indicatorParams.gravity = Gravity.RIGHT;
        indicatorParams.rightMargin = indicatorRightMargin;
        if (yoff == 0) {
            //  在下面show
            yoff += DimenUtil.dp2px(context, 0);
            Drawable drawable = ThemeResources.getIgnoreTopDrawable(context, themeValue);
            indicator.setBackgroundDrawable(drawable != null ? drawable : context.getResources().getDrawable(Resources2.Drawable2.apullsdk_icon_ignore_top));
            popup.addContentView(indicator, 0, indicatorParams);
        } else {
            //  在上面show
            yoff -= DimenUtil.dp2px(context, 8.0F);
            yoff -= DimenUtil.dp2px(context, 0);
            Drawable drawable = ThemeResources.getIgnoreBottomDrawable(context, themeValue);
            indicator.setBackgroundDrawable(drawable != null ? drawable : context.getResources().getDrawable(Resources2.Drawable2.apullsdk_icon_ignore_bottom));
            popup.addContentView(indicator, -1, indicatorParams);
        }

        try {
            // The popup is shown at (0,0). Its real position comes from the bottom margin of the
            // content layout params set next.
            popup.showAtLocation(anchor, 0, 0, 0);
            FrameLayout.LayoutParams lp = popup.getContentParams();
            if (lp != null) {
                // Despite its name, marginTop ends up as a bottom margin. Below case: yoff 0,
                // popup 400, 8dp = 24 gives 424. With anchor top 500 and height 100, the margin is
                // 1920 - (424 + 600) = 896. Above case: yoff -524 gives -100, and with anchor top
                // 1700 the margin is 1920 - 1700 = 220, so the popup ends at the anchor's top.
                int marginTop = yoff + (popup.getHeight() + DimenUtil.dp2px(context, 8.0F));
                lp.gravity = Gravity.BOTTOM;
                marginTop = screenHeight - (marginTop + (location[1] + anchor.getHeight()));
                lp.bottomMargin = marginTop;
            }
        } catch (Exception e) {
        }
        popup.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                List<String> items = popup.getClickedItems();

                animateDismiss(itemView, listener, items);
            }
        });

    }

    /**
     * AppTemplate replaces each "appName" placeholder with the first app's name, which requires a
     * non-empty appList. VideoAd uses its own array, and any other template gets empty arrays.
     * choices always starts empty, so it always ends up as the same array as items.
     */
    private static IgnoreItems buildItems(Context context, Template template) {
        IgnoreItems itemInfo = new IgnoreItems();
        String[] items = new String[0];
        String[] choices = new String[0];

        if (template instanceof AppTemplate) {
            items = context.getResources().getStringArray(Resources2.Array.apullsdk_ignore_app_array);
            for (int i = 0; i < items.length; i++) {
                if (items[i].contains("appName")) {
                    AppAdItem appInfo = ((AppTemplate)template).appList.get(0);
                    items[i] = items[i].replace("appName", appInfo.appName);
                }
            }
        } else if (template instanceof VideoAd) {
            items = context.getResources().getStringArray(Resources2.Array.apullsdk_ignore_mv_array);
        }

        if (choices.length == 0) {
            choices = items;
        }

        itemInfo.items = items;
        itemInfo.choices = choices;
        return itemInfo;
    }

    /**
     * Slides the item left by its own full width over 200ms, with no vertical movement. When the
     * animation ends, the item is set to GONE and only then is the optional listener called with
     * the picked reasons.
     */
    private static void animateDismiss(final View itemView, final OnIgnoreClickListener listener, final List<String> items) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, -0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        anim.setDuration(200);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                itemView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onIgnoreClick(items);
                }
            }
        });

        itemView.startAnimation(anim);
    }

    public static interface OnIgnoreClickListener {
        void onIgnoreClick(List<String> chooseItems);
    }

    public static class IgnoreItems {
        public String[] items;
        public String[] choices;
    }
}
