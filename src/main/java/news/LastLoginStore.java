/*
 * Stores the last login method under a fixed preference key. getLastLogin falls back to "all" when
 * nothing is saved, and LoginRouter treats that value as its default case.
 */
package news;

public class LastLoginStore {

    public static void setLastLogin(String lastLogin) {
        PrefsUtil.putString("key.settings.last.login", lastLogin);
    }

    public static String getLastLogin() {
        String lastLogin = PrefsUtil.getString("key.settings.last.login", "all");
        return lastLogin;
    }
}
