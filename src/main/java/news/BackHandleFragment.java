package news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that its host activity asks first when back is pressed, and that receives new
 * arguments when the host is started again with a new intent.
 */
public abstract class BackHandleFragment extends Fragment {

    /**
     * @return true if the fragment handled back itself, so the activity must not
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The host activity got a new intent; args are its extras. They replace the arguments this
     * fragment keeps.
     */
    public void onNewArguments(Bundle args) {
        Bundle current = getArguments();
        if (current != null && args != null) {
            current.clear();
            current.putAll(args);
        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * A child of this fragment's view; null while there is no view.
     */
    public <T extends android.view.View> T findView(int id) {
        android.view.View view = getView();
        return view == null ? null : (T) view.findViewById(id);
    }
}
