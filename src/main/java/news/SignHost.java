/*
 * Lets sign dialogs read the current sign-in state, report a change and ask the host to close
 * them.
 */
package news;

public interface SignHost {

    SignInfo getSignInfo();

    void onSignChanged();

    void dismissDialog();
}
