/*
 * Holds one shared dialog in a static field, and every method locks the class. A dialog is built
 * and shown only when the field is empty; later calls return that instance until it is dismissed.
 */
package news;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHolder {
	private static Dialog dialog;

	public static synchronized Dialog getDialog(Context context) {
		return getOrShowDialog(context, false);
	}

	public static synchronized Dialog getOrShowDialog(Context context, boolean isShow) {
		if (dialog == null) {
			try {
				dialog = DialogFactory.create(context, isShow);
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// Clears the field only if it still holds this dialog.
						if (dialog == dialogInterface) {
							dialog = null;
						}
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return dialog;
	}

	public static synchronized void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			dialog = null;
		}
	}
}
