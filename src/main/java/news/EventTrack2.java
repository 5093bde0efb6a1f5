/*
 * Parses and writes tracking entries, each an integer type with a list of URL strings; the list
 * helpers map JSON arrays of such objects to lists and back, skipping entries that convert to
 * null.
 */
package news;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTrack2 {
    public int type;
    public List<String> urls = new ArrayList<>();

    /**
     * A null or empty array gives null, not an empty list; elements that are not objects make
     * optJSONObject return null, and those elements are then dropped.
     */
    public static List<EventTrack2> listFromJson(JSONArray json) {
        if (json == null || json.length() <= 0) {
            return null;
        }
        List<EventTrack2> result = new ArrayList<>();
        EventTrack2 track;
        for (int i = 0; i < json.length(); i++) {
            track = EventTrack2.fromJson(json.optJSONObject(i));
            if (track != null) {
                result.add(track);
            }
        }
        return result;
    }

    /**
     * Mirrors listFromJson: null or empty input returns null, and null elements are skipped.
     */
    public static JSONArray listToJson(List<EventTrack2> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONArray json = new JSONArray();
        JSONObject temp;
        for (EventTrack2 t : list) {
            temp = EventTrack2.toJson(t);
            if (temp != null) {
                json.put(temp);
            }
        }
        return json;
    }

    public static EventTrack2 fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        EventTrack2 track = new EventTrack2();
        // A missing or non-numeric type becomes 0.
        track.type = json.optInt("type");
        JSONArray array;
        String url;
        // Absent or empty urls leave the list empty rather than null.
        array = json.optJSONArray("urls");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                url = array.optString(i);
                if (url != null) {
                    track.urls.add(url);
                }
            }
        }
        return track;
    }

    public static JSONObject toJson(EventTrack2 track) {
        if (track == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "type", track.type);
        // The urls key is always written, even as an empty array; empty strings are dropped, so
        // urls ["", "a"] are written as ["a"].
        JSONArray array = new JSONArray();
        if (track.urls != null && track.urls.size() > 0) {
            for (String url : track.urls) {
                if (!TextUtils.isEmpty(url)) {
                    array.put(url);
                }
            }
        }
        JsonUtil.put(json, "urls", array);
        return json;
    }
}
