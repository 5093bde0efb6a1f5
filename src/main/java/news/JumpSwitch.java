/*
 * Decides, per action code, whether Navigator sends the jump to JumpActivity. It returns false for
 * every code, so that branch is never taken.
 */
package news;

public class JumpSwitch {

    public static boolean shouldUseNativeJump(int code) {
        return false;
    }
}
