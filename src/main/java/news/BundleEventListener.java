/*
 * Callbacks that receive a context, a scene name and a Bundle of parameters when a scene is
 * prepared, closed or updated.
 */
package news;

import android.content.Context;
import android.os.Bundle;

/**
 * Listener for scene events carrying a Bundle
 */
public interface BundleEventListener {
    void onScenePrepared(Context context, String sceneName, Bundle params);

    void onSceneClosed(Context context, String sceneName, Bundle params);

    void onSceneUpdated(Context context, String sceneName, Bundle params);
}
