/*
 * Shows a modal confirm dialog built on a full-screen PopupWindow. A translucent black backdrop
 * layout holds an inflated dialog layout, centred with 25dp side margins. The title and content
 * come from the constructor, and the two buttons get fixed confirm and cancel texts. Either button
 * dismisses the popup before it notifies the callback. A completed Back key press dismisses it
 * without calling the callback at all. The title, content and button views are public, so callers
 * can restyle them after construction.
 */
package news;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 自定义Dialog
 */
public class ConfirmDialog extends PopupWindow {
    private final Context context;
    private LinearLayout dialogView;
    public TextView titleView;
    public TextView contentView;
    public TextView confirmView;
    public TextView cancelView;

    /**
     * The public ids are used to find the confirm button (middle) and the cancel button (left) in
     * the inflated layout.
     */
    public static final int btnMiddleId = Resources2.Id.common_btn_middle;
    public static final int btnLeftId = Resources2.Id.common_btn_left;

    /**
     * callback must be non-null, since both click listeners call it without a check.
     */
    public ConfirmDialog(Context context,String title,String content,final ConfirmCallback callback) {
        super(context);
        this.context = context;
        initViews(context,title,content,callback);
    }

    private void initViews(Context context, String title, String content, final ConfirmCallback callback) {
        KeyInterceptLayout bg = new KeyInterceptLayout(this.context);
        bg.setBackgroundColor(Color.parseColor("#77000000"));
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bgParams.gravity = Gravity.CENTER;
        bgParams.leftMargin = DimenUtil.dp2px(context, 25.0F);
        bgParams.rightMargin = DimenUtil.dp2px(context, 25.0F);

        dialogView = (LinearLayout)LayoutInflater.from(this.context).inflate(Resources2.Layout2.apullsdk_common_dialog,null);

        bg.addView(dialogView, bgParams);
        this.setContentView(bg);
        // Matching the parent in both directions lets the backdrop cover the screen. Focusability
        // is needed for key events, including Back, to reach KeyInterceptLayout.
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(null);

        titleView = (TextView)dialogView.findViewById(Resources2.Id.common_txt_title);
        contentView = (TextView)dialogView.findViewById(Resources2.Id.common_txt_content);
        confirmView =(TextView)dialogView.findViewById(btnMiddleId);
        cancelView =(TextView)dialogView.findViewById(btnLeftId);

        confirmView.setText(Resources2.String.apullsdk_common_confirm);
        cancelView.setText(Resources2.String.apullsdk_common_cancel);
        titleView.setText(title);
        contentView.setText(content);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                ConfirmDialog.this.dismiss();
                callback.onClickCancel();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
                callback.onClickOk();
            }
        });
    }

    /**
     * Root view that turns Back into a dismiss and passes every other key on to normal dispatch.
     */
    class KeyInterceptLayout extends FrameLayout {

        public KeyInterceptLayout(Context context) {
            super(context);
        }

        /**
         * For Back, the first ACTION_DOWN starts tracking and is consumed, since dispatched starts
         * as true. The matching non-canceled ACTION_UP dismisses the popup and is consumed as
         * well. Repeated downs, untracked or canceled ups, and the case with no dispatcher state
         * fall back to default dispatch.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean dispatched = true;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (getKeyDispatcherState() == null) {
                        dispatched = super.dispatchKeyEvent(event);
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        KeyEvent.DispatcherState state = getKeyDispatcherState();
                        if (state != null) {
                            state.startTracking(event, this);
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        KeyEvent.DispatcherState state = getKeyDispatcherState();
                        if (state != null && state.isTracking(event) && !event.isCanceled()) {
                            ConfirmDialog.this.dismiss();
                            return dispatched;
                        }
                        dispatched = super.dispatchKeyEvent(event);
                    } else {
                        dispatched = super.dispatchKeyEvent(event);
                    }
                    return dispatched;

                default:
                    dispatched = super.dispatchKeyEvent(event);
                    break;
            }

            return dispatched;
        }
    }

    public interface ConfirmCallback {
        void onClickOk();
        void onClickCancel();
    }
}
