/*
 * Shows a cancelable confirmation dialog with a message and two buttons, built from the layout and
 * view ids in ResourceIds3. The constructor configures the window, inflates the layout, then binds
 * the text and click handlers. Each button dismisses the dialog first, then calls the matching
 * callback method when a callback was given. show skips display when the owning Activity is
 * finishing.
 */
package news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ConfirmDialog2 extends Dialog {
    protected TextView contentView;
    protected TextView continueButton;
    protected TextView closeButton;
    
    public ConfirmDialog2(Context context, final CharSequence message, final ConfirmDialog.ConfirmCallback callback) {
        super(context);
        
        // Window features must be requested before setContentView, so setup has to run first.
        setup();
        setContentView(ResourceIds3.LayoutIds.dialog_confirm);
        bindViews(message, callback);
        
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
    
    private void setup() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background leaves only the layout's own drawing visible, while the
        // dim flag darkens what lies behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    
	private void bindViews(final CharSequence message, final ConfirmDialog.ConfirmCallback callback) {
        contentView = findView(ResourceIds3.ViewIds.tv_content);
        continueButton = findView(ResourceIds3.ViewIds.continue_button);
        closeButton = findView(ResourceIds3.ViewIds.close_button);
        
        contentView.setText(message);
        continueButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog is already dismissed when the callback runs.
            dismiss();
            if (callback != null) {
              callback.onClickOk();
            }
          }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            dismiss();
            if (callback != null) {
              callback.onClickCancel();
            }
          }
        });
    }
    
    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
    
    @Override
    public void show() {
        final Context context = getContext();
        // This avoids attaching a window to an Activity that is closing; contexts that are not
        // Activities always show.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                super.show();
            }
        } else {
            super.show();
        }
    }
}
