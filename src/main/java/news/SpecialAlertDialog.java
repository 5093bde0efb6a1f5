/*
 * Two-button alert dialog with a title and a text body, all built in the constructor. Each button
 * calls its listener with this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE; when no listener is
 * set, the button dismisses the dialog. show does nothing when the owning Activity is already
 * finishing.
 */
package news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.danji.game.R;

public class SpecialAlertDialog extends BaseDialog implements View.OnClickListener{

	private TextView titleView,contentView;
	private TextView cancelButton,confirmButton;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener positiveListener;

	public SpecialAlertDialog(Context context) {
		super(context, R.style.transparent_dialog);
		setContentView(R.layout.dialog_special_alert);
		titleView = (TextView) findView(R.id.title_view);
		contentView = (TextView) findView(R.id.content_view);
		cancelButton = (TextView) findView(R.id.cancel_button);
		confirmButton = (TextView) findView(R.id.confirm_button);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setContent(CharSequence content) {
		contentView.setText(content);
		adjustContentWidth();
	}

	/**
	 * Text with a newline spans the full width, and so does empty text; single-line text wraps to
	 * its own width. Example: "Saved" gets WRAP_CONTENT, while "Saved\nRestart now" gets
	 * MATCH_PARENT.
	 */
	private void adjustContentWidth() {
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		CharSequence text = contentView.getText();
		if (!TextUtils.isEmpty(text)) {
			if (text.toString().contains("\n")) {
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}else{
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}else{
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		contentView.setLayoutParams(layoutParams);

	}

	/**
	 * Sets the label and the listener; a null listener brings back dismiss-on-click.
	 */
	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		confirmButton.setText(text);
		positiveListener = listener;
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		cancelButton.setText(text);
		negativeListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel_button:
				// A set listener replaces the default dismissal, so it must dismiss the dialog
				// itself if the dialog should close.
				if (negativeListener!=null){
					negativeListener.onClick(this,DialogInterface.BUTTON_NEGATIVE);
				}else{
					dismiss();
				}
				break;
			case R.id.confirm_button:
				if (positiveListener!=null){
					positiveListener.onClick(this,DialogInterface.BUTTON_POSITIVE);
				}else{
					dismiss();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void show() {
		// Showing a dialog for a finishing Activity can fail with a bad window token, so the call
		// is dropped instead.
		Context context = getContext();
		if (context instanceof Activity){
			Activity activity = (Activity) context;
			if (activity.isFinishing()){
				return;
			}
		}
		super.show();
	}
}
