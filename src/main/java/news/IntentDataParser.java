package news;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads what PageLauncher and ActivityLauncher put into a page's intent: the template JSON under
 * "extra_key_initial_template" and the scene parameters JSON under "extra_key_scene_comm_data".
 */
public class IntentDataParser {

    public static Bundle getExtraBundle(Intent intent) {
        return intent != null ? intent.getExtras() : null;
    }

    /**
     * Null when the extra is missing or does not parse.
     */
    public static SceneParams getSceneParams(Intent intent) {
        String json = InitialBundleReader.getSceneCommData(getExtraBundle(intent));
        return json != null ? SceneParams.fromJsonString(json) : null;
    }

    public static Template getTemplate(Intent intent) {
        return Template.parseTemplate(InitialBundleReader.getInitialTemplate(getExtraBundle(intent)));
    }
}
