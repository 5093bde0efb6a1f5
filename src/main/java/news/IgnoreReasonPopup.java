/*
 * Shows a full-screen popup in which the user ticks reasons from a list and then confirms. setup
 * builds a dim frame around an inflated panel, styles the title, confirm button and reason group
 * from the theme id, and wires the ways to close: a tap on the frame or a Back press dismisses the
 * popup. The caller supplies the confirm action through setOnConfirmClickListener. Each change in
 * the number of ticked reasons rewrites the title and button text through itemClickListener, and
 * getClickedItems returns the ticked reasons.
 */
package news;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.apullsdk.ui.common.CommonBtn5;
import com.qihoo360.apullsdk.ui.common.IgnoreReasonGroup;

import java.util.List;

public class IgnoreReasonPopup extends PopupWindow {
    /**
     * Kept for getHeight and the selection listener, which run after construction.
     */
    private final Context context;
    /**
     * Read by setup to pad the panel and again by getHeight on each call. Changing it after
     * construction changes the reported height but not the padding already applied.
     */
    public int paddingDp = 12;

    private LinearLayout parentLayout;
    private TextView titleView;
    private CommonBtn5 confirmButton;
    private IgnoreReasonGroup reasonGroup;
    private LinearLayout contentLayout;
    private int themeId;

    /**
     * Instance field initializers, itemClickListener and paddingDp among them, run after
     * super(context) and before this body, so both are set when setup reads them.
     */
    public IgnoreReasonPopup(final Context context, final IgnorePopupHelper.IgnoreItems items, final int themeId) {
        super(context);
        this.context = context;
        setup(context, items, themeId);
    }

    private void setup(final Context context, final IgnorePopupHelper.IgnoreItems items, final int themeId) {
        this.themeId = themeId;

        final BackKeyFrameLayout frameLayout = new BackKeyFrameLayout(context);
        frameLayout.setBackgroundColor(Color.parseColor("#4d000000"));

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so it takes the FrameLayout params passed on the next line:
        // full width, content height.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(Resources2.Layout2.apullsdk_layout_ignore, null);
        frameLayout.addView(contentLayout, params);

        setContentView(frameLayout);

        // The full-screen size lets the frame receive taps outside the panel, and focus lets the
        // popup receive the Back key.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(null);

        parentLayout = (LinearLayout) contentLayout.findViewById(Resources2.Id.ignore_linear_parent);
        titleView = (TextView) contentLayout.findViewById(Resources2.Id.ignore_text_title);
        confirmButton = (CommonBtn5) contentLayout.findViewById(Resources2.Id.ignore_text_titlebutton);
        reasonGroup = (IgnoreReasonGroup) contentLayout.findViewById(Resources2.Id.ignore_average_reason);

        final int paddingPx = DimenUtil.dp2px(context, paddingDp);
        parentLayout.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // A theme that yields 0 falls back to a fixed panel colour.
        int color = ThemeResources.getIgnoreBackgroundColor(context, themeId);
        if (color == 0) {
            color = Color.parseColor("#ffffff");
        }
        parentLayout.setBackgroundDrawable(ImageUtil.createRoundedDrawable(context, DimenUtil.dp2px(context, 6.0F), 0, color, false));

        titleView.setText(context.getResources().getString(Resources2.String.apullsdk_ignore_reason_title));

        confirmButton.setText(context.getResources().getString(Resources2.String.apullsdk_ignore_dont_care));
        confirmButton.setTextSize(15);
        confirmButton.setTextColor(context.getResources().getColor(Resources2.Color2.apullsdk_white));
        // This background stays only when obtainTypedArray returns null. Otherwise the next block
        // replaces it with the theme's colour, using the given integer when the theme does not
        // define that attribute.
        confirmButton.setBackgroundDrawable(ImageUtil.createRoundedDrawable(context, DimenUtil.dp2px(context, 15.0F), 0,
                context.getResources().getColor(Resources2.Color2.apullsdk_common_bg_green), false));
        TypedArray a = context.getResources().obtainTypedArray(themeId);
        if (a != null) {
            int c = a.getColor(Resources2.Styleable.ApullSDKTheme_apullsdk_news_ignore_pop,
                    -14047744);
            confirmButton.setBackgroundDrawable(ImageUtil.createRoundedDrawable(context, DimenUtil.dp2px(context, 15.0F), 0,
                    c, false));
        }
        confirmButton.setRoundRadius(DimenUtil.dp2px(context, 15.0F));

        reasonGroup.applyPopColor(this.themeId);
        reasonGroup.setItems(items.items, items.choices);
        reasonGroup.setItemClickNumChange(itemClickListener);

        // Any tap that the child views do not consume, on the dim area or elsewhere, dismisses the
        // popup.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                IgnoreReasonPopup.this.dismiss();
            }
        });
    }

    /**
     * Returns a computed panel height instead of the MATCH_PARENT given in setup: twice the
     * padding, the reason group's top margin, the confirm button's layout height and the group's
     * calculated height. The reason group's layout params must be margin params, or the cast
     * throws.
     */
    @Override
    public int getHeight() {
        int height = 0;
        height += DimenUtil.dp2px(context, paddingDp * 2) + 0;
        height += ((ViewGroup.MarginLayoutParams) reasonGroup.getLayoutParams()).topMargin;
        height += confirmButton.getLayoutParams().height;
        height += reasonGroup.getCalculateHeight();
        return height;
    }

    public void setOnConfirmClickListener(final View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public List<String> getClickedItems() {
        return reasonGroup.getClickedItems();
    }

    /**
     * Receives the current number of ticked reasons from the group. 0 restores the initial title
     * and button text. Any other number shows the count in a theme colour and switches the button
     * to its confirm label.
     */
    private IgnoreReasonGroup.ItemClickNumListener itemClickListener = new IgnoreReasonGroup.ItemClickNumListener() {
        @Override
        public void onNumChanged(int num){
            if (num == 0) {
                titleView.setText(context.getResources().getString(Resources2.String.apullsdk_ignore_reason_title));
                confirmButton.setText(context.getResources().getString(Resources2.String.apullsdk_ignore_dont_care));
            } else {
                // The count is wrapped in a font tag, inserted into the selection title with
                // String.format and rendered by Html.fromHtml. For 3 ticks under the blue theme,
                // the digit 3 appears in that theme's colour. A theme not listed keeps this first
                // colour, which themeTransparent also uses.
                String color = "<font color='#29a600'>" + num + "</font>";
                if (themeId == ChannelStore.themeBlue) {
                    color = "<font color='#1D83E5'>" + num + "</font>";
                } else if (themeId == ChannelStore.themeNight) {
                    color = "<font color='#c0c0c0'>" + num + "</font>";
                } else if (themeId == ChannelStore.themeRed) {
                    color = "<font color='#ff0b14'>" + num + "</font>";
                }else if (themeId == ChannelStore.themeTransparentBlue) {
                    color = "<font color='#1D83E5'>" + num + "</font>";
                } else if (themeId == ChannelStore.themeTransparent) {
                    color = "<font color='#29a600'>" + num + "</font>";
                }
                titleView.setText(Html.fromHtml(String.format(context.getResources().getString(
                        Resources2.String.apullsdk_ignore_reason_title_select), color)));
                confirmButton.setText(context.getResources().getString(Resources2.String.apullsdk_ignore_makesure));
            }
        }
    };

    /**
     * Inserts a caller's view into the inflated panel at the given child index.
     */
    public void addContentView(final View view, final int index, final LinearLayout.LayoutParams params) {
        contentLayout.addView(view, index, params);
    }

    /**
     * The panel was added with FrameLayout params, so this returns that same object for the caller
     * to adjust; it returns null when the params are of another type.
     */
    public FrameLayout.LayoutParams getContentParams() {
        final ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) params;
        } else {
            return null;
        }
    }
    /**
     * Makes Back dismiss the popup. A first Back press is tracked through the key dispatcher
     * state, and its uncancelled release dismisses the popup instead of being passed on.
     */
    class BackKeyFrameLayout extends FrameLayout
    {
        public BackKeyFrameLayout(Context context)
        {
            super(context);
        }
        @Override
        public boolean dispatchKeyEvent(KeyEvent e)
        {
            boolean propagateEvent = true;
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                // With no dispatcher state, tracking is impossible, so Back goes through normal
                // dispatch.
                if (this.getKeyDispatcherState() == null)
                {
                    propagateEvent = super.dispatchKeyEvent(e);
                }
                else if (e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0)
                {
                    // A fresh press starts tracking and is consumed, because propagateEvent is
                    // still true; repeated presses fall to the last branch.
                    KeyEvent.DispatcherState state = this.getKeyDispatcherState();
                    if (state != null)
                    {
                        state.startTracking(e, this);
                    }
                }
                else
                {
                    // Only the release of a tracked, uncancelled press dismisses; other Back
                    // events go through normal dispatch.
                    if (e.getAction() == KeyEvent.ACTION_UP)
                    {
                        KeyEvent.DispatcherState state = this.getKeyDispatcherState();
                        if (state != null && state.isTracking(e) && !e.isCanceled())
                        {
                            IgnoreReasonPopup.this.dismiss();
                            return propagateEvent;
                        }
                    }
                    propagateEvent = super.dispatchKeyEvent(e);
                }
            }
            else
            {
                propagateEvent = super.dispatchKeyEvent(e);
            }
            return propagateEvent;
        }
    }
}
