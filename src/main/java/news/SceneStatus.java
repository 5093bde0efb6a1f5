/*
 * Stores, per scene, the last show time and a channel template list string in the
 * "apullsdk_mini_scene_status" preferences, with keys that start with the scene name. Reads
 * default to 0 for the time and null for the list.
 */
package news;

import android.content.Context;

public class SceneStatus {
	public static long getLastShowTime(Context context, String scene) {
       return PrefHelper.getLong(context, scene + "_last_show_ts", 0L, "apullsdk_mini_scene_status");
	}

	public static void setLastShowTime(Context context, String scene, long time) {
        PrefHelper.putLong(context, scene + "_last_show_ts", time, "apullsdk_mini_scene_status");
	}

    public static String getChannelTemplateList(Context context, String scene) {
        return PrefHelper.getString(context, scene + "_channel_template_list", null, "apullsdk_mini_scene_status");
    }

    public static void setChannelTemplateList(Context context, String scene, String templateList) {
        PrefHelper.putString(context, scene + "_channel_template_list", templateList, "apullsdk_mini_scene_status");
    }
}
