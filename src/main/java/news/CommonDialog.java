/*
 * Inflates a dialog card into a dimmed root layout that fills the window, and wires its two
 * buttons. Confirm sends a broadcast built from the constructor's action string, then calls the
 * optional confirm listener, then dismisses. Cancel calls the optional cancel listener, then
 * dismisses. Both click handlers read the listener fields only when clicked, so listeners set
 * after construction still take effect. Releasing the back key also dismisses, through
 * DialogRootLayout.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 *  Full-screen popup dialog with a title, a message and two buttons.
 */
public class CommonDialog extends PopupWindow {

	/**
	 * Layout IDs of the two buttons: confirmView is looked up by middleButtonId and cancelView by
	 * leftButtonId.
	 */
	public static final int middleButtonId = Resources2.Id.common_btn_middle;
	public static final int leftButtonId = Resources2.Id.common_btn_left;

	public TextView titleView;
	public TextView contentView;
	public TextView confirmView;
	public TextView cancelView;
	private final Context context;
	private LinearLayout dialogLayout;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public CommonDialog(Context context, String title, String msg, final String action) {
		super(context);
		this.context = context;
		initViews(context, title, msg, action);
	}

	/**
	 * init the dialog
	 */
    @SuppressWarnings("deprecation")
	private void initViews(Context context, String title, String msg, final String action) {
		// The root's #77000000 background covers the whole popup, because width and height are set
		// to MATCH_PARENT below. The card sits centered inside it with 25dp side margins.
		DialogRootLayout root = new DialogRootLayout(this.context);
		root.setBackgroundColor(Color.parseColor("#77000000"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin = DimenUtil.dpToPx(context, 25F);
		params.rightMargin = DimenUtil.dpToPx(context, 25F);
		// Because the layout is inflated with a null parent, the params from its XML root are not
		// applied; the params passed to addView below are used instead.
		dialogLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(Resources2.Layout2.apullsdk_common_dialog, null);
		root.addView(dialogLayout, params);
		setContentView(root);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable popup receives key events, which DialogRootLayout needs for its back-key
		// handling.
		setFocusable(true);
		setBackgroundDrawable(null);

		titleView = (TextView) dialogLayout.findViewById(Resources2.Id.common_txt_title);
		contentView = (TextView) dialogLayout.findViewById(Resources2.Id.common_txt_content);
		confirmView = (TextView) dialogLayout.findViewById(middleButtonId);
        cancelView = (TextView) dialogLayout.findViewById(leftButtonId);

        // Dismisses even when no cancel listener is set, and runs the listener first when one is
        // set.
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                dismiss();
            }
        };

        cancelView.setOnClickListener(listener2);

		titleView.setText(title);
		contentView.setText(msg);
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Only the confirm path sends a broadcast, and its boolean extra is always true;
                // cancel sends nothing.
                Intent intent = new Intent(action);
                intent.putExtra("APULL_ACTION_DIALOG_RET_EXT", true);
                BroadcastHelper.getInstance(CommonDialog.this.context).sendIntent(intent);

                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }

                dismiss();

			}
		});
	}

    /**
     * A null or empty string leaves that button's current text unchanged.
     */
    public void setButtonTexts(String confirm, String cancel) {
        if (!TextUtils.isEmpty(confirm) && confirmView != null) {
            confirmView.setText(confirm);
        }
        if (!TextUtils.isEmpty(cancel) && cancelView != null) {
            cancelView.setText(cancel);
        }
    }

    /**
     * Expects the inflated layout to contain the title bar ID; the value is passed straight to
     * View.setVisibility.
     */
    public void setTitleBarVisibility(int visibility) {
        View title = dialogLayout.findViewById(Resources2.Id.common_ll_title_bar);
        title.setVisibility(visibility);
    }

    /**
     * Passing null removes the callback; the button still dismisses the dialog.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

	/**
	 * Declared as an inner, non-static class so that dismiss() refers to the enclosing dialog.
	 */
	class DialogRootLayout extends FrameLayout {

		public DialogRootLayout(Context context) {
			super(context);
		}

		// dismisses the dialog when the back key is released
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				KeyEvent.DispatcherState state = getKeyDispatcherState();
				if (state == null) {
					return super.dispatchKeyEvent(event);
				}

				// The first, non-repeated back press is tracked and consumed. Only its matching up
				// event, if not canceled, dismisses; every other back event gets default dispatch.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					state.startTracking(event, this);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					if (state != null && state.isTracking(event) && !event.isCanceled()) {
						dismiss();
						return true;
					}
				}
				return super.dispatchKeyEvent(event);
			} else {
				return super.dispatchKeyEvent(event);
			}

		}
	}
}
