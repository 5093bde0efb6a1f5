/*
 * A popup that fills the window and slides a share panel up from the bottom over a dimmed
 * backdrop. The panel offers copy-link, open-in-browser and cancel. Instances come from create,
 * and show2 places the popup at the root of the anchor view and plays the slide-in. Button clicks,
 * taps on the backdrop and back-key release all reach dismiss(). dismiss() plays a slide-out and
 * removes the window through dismissImmediately 10 ms after the animation ends. The dismissing
 * flag keeps repeated calls from starting extra animations.
 */
package news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

public class SharePopupWindow extends PopupWindow {
    private static final boolean DEBUG = SdkConfig.isDebug();

    private static final String TAG = SharePopupWindow.class.getSimpleName();

    private final View anchorView;
    private final Context context;
    private final String shareUrl;

    private View rootView;

    private ImageView linkIcon;
    private ImageView browserIcon;
    private Button cancelButton;
    private ShareClickListener clickListener;

    private Handler handler;

    /**
     * Set by dismiss() when the slide-out starts, and cleared in dismissImmediately after the
     * window is removed.
     */
    private boolean dismissing;

    private SharePopupWindow(View contentView, Context context, View anchorView, String shareUrl) {
        // The window fills the screen so the backdrop can catch taps outside the panel.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        clickListener = new ShareClickListener();
        handler = new Handler();
        this.context = context;
        this.anchorView = anchorView;
        this.shareUrl = shareUrl;

        // The panel is full width, wraps its height and sits at the bottom of a #4d000000
        // backdrop.
        FrameLayout root = new SharePopupRoot(context);
        root.setBackgroundColor(Color.parseColor("#4d000000"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        root.addView(contentView, params);
        // tapping outside the content dismisses the popup
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);

        bindViews();
    }

    /**
     * Creates a SharePopupWindow for the given anchor view and url.
     */
    public static SharePopupWindow create(Context context, View anchorView, String shareUrl) {
        // The constructor is private, so create is the only entry point. The layout is inflated
        // with no parent, and the constructor places it inside SharePopupRoot.
        View contentView = LayoutInflater.from(context).inflate(Resources2.Layout2.apullsdk_setting_dialog_popupwindow, null);
        SharePopupWindow popup = new SharePopupWindow(contentView, context, anchorView, shareUrl);

        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x4D000000));

        return popup;
    }

    private void bindViews() {
        // rootView is the panel that both animations run on; show2 and dismiss() assume it was
        // found.
        rootView = getContentView().findViewById(Resources2.Id.newssdk_settingdialog_popup_root1);
        linkIcon = (ImageView) getContentView().findViewById(Resources2.Id.newssdk_settingdialog_button_link1);
        browserIcon = (ImageView) getContentView().findViewById(Resources2.Id.newssdk_settingdialog_button_browser1);
        cancelButton = (Button) getContentView().findViewById(Resources2.Id.newssdk_settingdialog_button_cancelshare1);

        setListener();
    }

    /**
     * set Listener
     */
    private void setListener() {
        // The null checks let the layout leave out any of the three controls.
        if (linkIcon != null) {
            linkIcon.setOnClickListener(clickListener);
        }

        if (browserIcon != null) {
            browserIcon.setOnClickListener(clickListener);
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(clickListener);
        }

    }

    /**
     * The anchor's root view serves as the parent for showAtLocation, at offset 0,0 with BOTTOM
     * gravity. The slide-in starts after the window is shown.
     */
    public void show2() {
        showAtLocation(anchorView.getRootView(), Gravity.BOTTOM, 0, 0);
        Animation slideInBottom = AnimationUtils.loadAnimation(context, Resources2.Anim.apullsdk_share_dialog_in);
        rootView.startAnimation(slideInBottom);
    }

    /**
     * Removes the window with no animation and resets the flag, so the same instance can be shown
     * and dismissed again.
     */
    public void dismissImmediately() {
        super.dismiss();
        dismissing = false;
    }

    @Override
    public void dismiss() {
        // The flag blocks a second animation while one is already playing. It is cleared once the
        // window has actually been removed, so a shown-again instance can be dismissed again.
        if (isDismissing()) {
            return;
        }
        dismissing = true;
        // The end callback posts the removal to the handler created in the constructor, so it runs
        // on that thread's looper.
        Animation slideOutBottom = AnimationUtils.loadAnimation(context, Resources2.Anim.apullsdk_share_dialog_out);
        slideOutBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Runnable runnable = new Runnable() { // dismiss shortly after the animation ends
                    @Override
                    public void run() {
                        dismissImmediately();
                    }
                };
                handler.postDelayed(runnable, 10);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(slideOutBottom);
    }

    public boolean isDismissing() {
        return dismissing;
    }

    class ShareClickListener implements View.OnClickListener {

        private ShareClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == Resources2.Id.newssdk_settingdialog_button_link1) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies shareUrl as plain text with a null label, then shows a short toast.
                    ClipData clip = ClipData.newPlainText(null, shareUrl);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            } else if (v.getId() == Resources2.Id.newssdk_settingdialog_button_browser1) {
                try {
                    // ACTION_VIEW with shareUrl as its data. FLAG_ACTIVITY_NEW_TASK is needed when
                    // the context is not an Activity. If no app can open the URL, the exception is
                    // caught and the popup still dismisses.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(shareUrl);
                    intent.setData(content_url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                }

            } else if (v.getId() == Resources2.Id.newssdk_settingdialog_button_cancelshare1) {
            }
            dismiss();

        }
    }

    /**
     * Root layout that dismisses the popup when the back key is released.
     */
    class SharePopupRoot extends FrameLayout {

        public SharePopupRoot(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state == null) {
                    return super.dispatchKeyEvent(event);
                }
                // Same back-key rule as in CommonDialog: the first down event is tracked and
                // consumed, and its matching, non-canceled up event starts the animated dismiss.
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
