package news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.danji.game.R;

/**
 * Builds the app's common dialogs: the loading dialog and the two-button alert (AppDialog).
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * A loading dialog, not yet shown; cancelable tells whether back may close it.
     */
    public static Dialog create(Context context, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.ProgressDialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A loading dialog showing the given message, not yet shown.
     */
    public static Dialog createProgressDialog(Context context, int messageId) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.ProgressDialog);
        dialog.setMessage(context.getText(messageId));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createDialog(Context context, CharSequence title, CharSequence message,
                                      CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                      CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
        AppDialog dialog = new AppDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (positiveText != null) {
            dialog.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setNegativeButton(negativeText, negativeListener);
        }
        return dialog;
    }

    /**
     * Shows a message with two buttons, without a title; nothing is shown for a finishing activity.
     */
    public static Dialog showDialog(Activity activity, CharSequence message,
                                    CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                    CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
        Dialog dialog = createDialog(activity, null, message, positiveText, positiveListener,
                negativeText, negativeListener);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows a titled confirm dialog with "确定" and "取消".
     */
    public static Dialog showConfirmDialog(Activity activity, CharSequence title, CharSequence message,
                                           DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        Dialog dialog = createDialog(activity, title, message, "确定", okListener, "取消", cancelListener);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
