/*
 * Maps a media object's source and description strings to fields and back, returning null for null
 * input in both directions.
 */
package news;

import org.json.JSONObject;

public class MediaInfo {
    public String source;
    public String description;

    public static MediaInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MediaInfo media = new MediaInfo();
        // Missing keys become empty strings, so a non-null result has non-null fields.
        media.source = json.optString("source");
        media.description = json.optString("description");
        return media;
    }

    public static JSONObject toJson(MediaInfo media) {
        if (media == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "source", media.source);
        JsonUtil.put(json, "description", media.description);
        return json;
    }
}
