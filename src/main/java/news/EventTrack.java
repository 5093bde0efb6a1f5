/*
 * Holds one reporting entry, an event type with the URLs to notify for it, parsed from JSON and
 * written back. parseList and toJsonArray map arrays through parse and toJson, skipping elements
 * that come back null.
 */
package news;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTrack {

    public int eventType;

    /**
     * Starts as an empty list, so parse always returns an item with a non-null list, even when
     * notify_url is missing.
     */
    public List<String> notifyUrls = new ArrayList<>();

    /**
     * Returns null, not an empty list, for a null or empty array. Elements that are not objects
     * give null from optJSONObject and are skipped.
     */
    public static List<EventTrack> parseList(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return null;
        }

        final List<EventTrack> eventTrackList = new ArrayList<>();
        EventTrack eventTrack;
        for (int i = 0; i < array.length(); i++) {
            eventTrack = parse(array.optJSONObject(i));
            if (eventTrack != null) {
                eventTrackList.add(eventTrack);
            }
        }
        return eventTrackList;
    }

    public static JSONArray toJsonArray(List<EventTrack> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }

        final JSONArray array = new JSONArray();
        JSONObject object;
        for (EventTrack e : list) {
            object = toJson(e);
            if (object != null) {
                array.put(object);
            }
        }
        return array;
    }

    public static EventTrack parse(JSONObject object) {
        if (object == null) {
            return null;
        }

        final EventTrack event = new EventTrack();
        event.eventType = object.optInt("event_type");
        // A missing or empty notify_url array leaves notifyUrls empty; eventType defaults to 0
        // when absent.
        final JSONArray notifyUrls = object.optJSONArray("notify_url");
        if (notifyUrls != null && notifyUrls.length() > 0) {
            String url;
            for (int i = 0; i < notifyUrls.length(); i++) {
                url = notifyUrls.optString(i);
                if (url != null) {
                    event.notifyUrls.add(url);
                }
            }
        }
        return event;
    }

    public static JSONObject toJson(EventTrack event) {
        if (event == null) {
            return null;
        }

        final JSONObject object = new JSONObject();
        JsonUtil.put(object, "event_type", event.eventType);
        final JSONArray notifyUrls = new JSONArray();
        if (event.notifyUrls != null && event.notifyUrls.size() > 0) {
            for (String url : event.notifyUrls) {
                // Empty URLs are not written. notify_url is still written as an empty array when
                // none remain, so parse on the output keeps working.
                if (!TextUtils.isEmpty(url)) {
                    notifyUrls.put(url);
                }
            }
        }
        JsonUtil.put(object, "notify_url", notifyUrls);
        return object;
    }
}
