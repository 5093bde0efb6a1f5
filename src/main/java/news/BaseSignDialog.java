/*
 * Base class for frameless sign-in dialogs. Subclasses supply the layout through getLayoutRes and
 * may override getTheme. SignHost is implemented by forwarding each call to the host activity
 * captured in onAttach. If that activity does not implement SignHost, the calls do nothing and
 * getSignInfo returns null.
 */
package news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.danji.game.R;

public abstract class BaseSignDialog extends DialogFragment implements SignHost {

    /**
     * Set only in onAttach, and only when the activity implements SignHost; otherwise it stays
     * null.
     */
    protected SignHost host;

    /**
     * The style is set before super.onCreate, and getTheme() lets subclasses choose the theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 无边框样式
        setStyle(STYLE_NO_FRAME, getTheme());
        super.onCreate(savedInstanceState);
    }

    public int getTheme() {
        return R.style.transparent_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the DialogFragment puts the view into its
        // dialog.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public <T extends View> T findView(int id) {
        // Returns null whenever getView() gives no view.
        View view = getView();
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that is not a SignHost leaves any earlier host value unchanged.
        if (activity instanceof SignHost) {
            host = (SignHost) activity;
        }
    }

    @Override
    public SignInfo getSignInfo() {
        if (host != null) {
            return host.getSignInfo();
        }
        return null;
    }

    @Override
    public void onSignChanged() {
        if (host != null) {
            host.onSignChanged();
        }
    }

    @Override
    public void dismissDialog() {
        if (host != null) {
            host.dismissDialog();
        }
    }

    public abstract int getLayoutRes();
}
