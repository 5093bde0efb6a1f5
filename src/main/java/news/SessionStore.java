package news;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of one signed-in user, kept in a preferences file named after the user id.
 */
public class SessionStore {

    private final SharedPreferences prefs;

    public SessionStore(Context context, String userId) {
        prefs = context.getSharedPreferences("session_" + Md5Utils.md5(String.valueOf(userId)), Context.MODE_PRIVATE);
    }

    /**
     * Removes everything stored for this user.
     */
    public void clear() {
        prefs.edit().clear().commit();
    }
}
