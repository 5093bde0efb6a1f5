package news;

/**
 * Tells which jump codes open a page that works on the signed-in account, so JumpActivity puts
 * the login screen in front of them.
 */
public class AccessChecker {

    /**
     * 105 opens the daily sign-in, which signs in for the current user; every other code can be
     * opened without an account.
     */
    public static boolean requiresLogin(int code) {
        switch (code) {
            case 105:
                return true;
            default:
                return false;
        }
    }
}
