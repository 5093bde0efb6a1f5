/*
 * Callbacks through which a login attempt is reported, each tagged with the platform name.
 */
package news;

import android.os.Bundle;

public interface AuthListener {

    void onStatus(String platform, int status);

    void onComplete(String platform, int status, Bundle bundle);

    void onError(String platform, int status, AuthException exception);

}
