/*
 * A task-chain step that passes when a user is logged in. Otherwise it opens the login screen for
 * a result with request code 360 and reports false.
 */
package news;

public class LoginCheckTask extends TaskChain.Task {
    @Override
    protected boolean isSatisfied() {
        return UserSession.isLoggedIn();
    }

    @Override
    protected boolean onUnsatisfied() {
        LoginRouter.openLoginForResult(getHost(), 360);
        return false;
    }
}
