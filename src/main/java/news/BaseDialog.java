package news;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog with a typed findView over its content.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
