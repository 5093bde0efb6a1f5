package news;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Asks the user to confirm a message with "确定" or "取消"; backing out counts as cancel.
 */
public final class ConfirmHelper {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private ConfirmHelper() {
    }

    public static void confirm(Activity activity, CharSequence message, final Callback callback) {
        AppDialog dialog = new AppDialog(activity);
        dialog.setMessage(message);
        final boolean[] answered = new boolean[1];
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                answered[0] = true;
                di.dismiss();
                callback.onConfirm();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                answered[0] = true;
                di.dismiss();
                callback.onCancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                if (!answered[0]) {
                    answered[0] = true;
                    callback.onCancel();
                }
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
