/*
 * Progress dialog whose content is inflated in the constructor; showLoading is the usual entry
 * point. It builds the dialog, fills the title and message, applies the cancel settings and shows
 * the dialog before returning it. A null context gives null instead of a dialog.
 */
package news;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.danji.game.R;

/**
 * 描述：加载动画的视图
 * 
 */
public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context, int theme) {
        super(context, R.style.ProgressDialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_progress, null);
        messageView = (TextView) view.findViewById(R.id.message);
        setContentView(view);
    }

    public static LoadingDialog showLoading(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable) {
        return showLoading(context, title, message, indeterminate, cancelable,
                null);
    }

    public static LoadingDialog showLoading(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        if (null == context)
            return null;
        LoadingDialog dialog = new LoadingDialog(context, R.style.ProgressDialog);
        if (null != title) {
            dialog.setTitle(title);
        } else {
            dialog.setTitle("");
        }
        // A null title or message becomes an empty string, and setMessage still makes the message
        // view visible when the text is empty.
        if (null != message) {
            dialog.setMessage(message);
        } else {
            dialog.setMessage("");
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Touching outside never cancels; only back can, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 加载时提示文字
     * 
     * @param message
     */
    public void setMessage(CharSequence message) {
        // messageView is set in the constructor, so this guard only matters if inflation found no
        // message view.
        if (null != messageView) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No title or message, cancelable with back, and no cancel listener.
     */
    public static LoadingDialog showDefaultLoading(Context context) {
        return showLoading(context, null, null, true, true);
    }
}
