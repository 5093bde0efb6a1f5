/*
 * Parses and writes a tracking configuration made of five named lists of strings, plus show groups
 * stored under tshowtrack. Each show group is a one-key object whose key is a numeric order and
 * whose value is an array of strings. Parsing sorts the groups by that order, and writing turns
 * each order back into its key, so group order survives a round trip.
 */
package news;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackConfig {
    /**
     * These five lists start empty and fromJson only appends to them, so they are non-null after
     * parsing even when their keys are missing.
     */
    public List<String> startTracks = new ArrayList<>();
    public List<String> pauseTracks = new ArrayList<>();
    public List<String> contiTracks = new ArrayList<>();
    public List<String> exitTracks = new ArrayList<>();
    public List<String> compTracks = new ArrayList<>();
    /**
     * Null when tshowtrack is missing or empty, because TrackGroup.listFromJson returns null in
     * that case.
     */
    public List<TrackGroup> showTracks;

    public static TrackConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TrackConfig result = new TrackConfig();
        JSONArray array;
        String tmp;
        // Each of the five keys is read the same way: a missing or empty array leaves its list
        // empty, and optString turns a non-string element such as 7 into "7".
        array = json.optJSONArray("start_tracks");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                tmp = array.optString(i);
                if (tmp != null) {
                    result.startTracks.add(tmp);
                }
            }
        }
        array = json.optJSONArray("pause_tracks");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                tmp = array.optString(i);
                if (tmp != null) {
                    result.pauseTracks.add(tmp);
                }
            }
        }
        array = json.optJSONArray("conti_tracks");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                tmp = array.optString(i);
                if (tmp != null) {
                    result.contiTracks.add(tmp);
                }
            }
        }
        array = json.optJSONArray("exit_tracks");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                tmp = array.optString(i);
                if (tmp != null) {
                    result.exitTracks.add(tmp);
                }
            }
        }
        array = json.optJSONArray("comp_tracks");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                tmp = array.optString(i);
                if (tmp != null) {
                    result.compTracks.add(tmp);
                }
            }
        }
        // The key tshowtrack is read here and written back by toJson.
        array = json.optJSONArray("tshowtrack");
        result.showTracks = TrackGroup.listFromJson(array);
        return result;
    }

    public static JSONObject toJson(TrackConfig config) {
        if (config == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // All five keys are written, as an empty array when a list has no non-empty strings; empty
        // entries are dropped, so ["", "u"] becomes ["u"].
        JSONArray array = new JSONArray();
        if (config.startTracks != null && config.startTracks.size() > 0) {
            for (String tmp : config.startTracks) {
                if (!TextUtils.isEmpty(tmp)) {
                    array.put(tmp);
                }
            }
        }
        JsonUtil.put(json, "start_tracks", array);
        array = new JSONArray();
        if (config.pauseTracks != null && config.pauseTracks.size() > 0) {
            for (String tmp : config.pauseTracks) {
                if (!TextUtils.isEmpty(tmp)) {
                    array.put(tmp);
                }
            }
        }
        JsonUtil.put(json, "pause_tracks", array);
        array = new JSONArray();
        if (config.contiTracks != null && config.contiTracks.size() > 0) {
            for (String tmp : config.contiTracks) {
                if (!TextUtils.isEmpty(tmp)) {
                    array.put(tmp);
                }
            }
        }
        JsonUtil.put(json, "conti_tracks", array);
        array = new JSONArray();
        if (config.exitTracks != null && config.exitTracks.size() > 0) {
            for (String tmp : config.exitTracks) {
                if (!TextUtils.isEmpty(tmp)) {
                    array.put(tmp);
                }
            }
        }
        JsonUtil.put(json, "exit_tracks", array);
        array = new JSONArray();
        if (config.compTracks != null && config.compTracks.size() > 0) {
            for (String tmp : config.compTracks) {
                if (!TextUtils.isEmpty(tmp)) {
                    array.put(tmp);
                }
            }
        }
        JsonUtil.put(json, "comp_tracks", array);
        // Unlike the five lists, show groups become null when showTracks is null or empty.
        array = TrackGroup.listToJson(config.showTracks);
        JsonUtil.put(json, "tshowtrack", array);
        return json;
    }

    /**
     * One ordered group of strings; instances sort in ascending order.
     */
    public static class TrackGroup implements Comparable {
        public int order;
        public final List<String> tracks = new ArrayList<>();

        @Override
        public int compareTo(Object another) {
            // Because Comparable is raw, the argument is cast here, so comparing with anything
            // other than a TrackGroup throws ClassCastException.
            return compareOrder((TrackGroup) another);
        }

        public static List<TrackGroup> listFromJson(JSONArray json) {
            if (json == null || json.length() <= 0) {
                return null;
            }
            List<TrackGroup> result = new ArrayList<>();
            TrackGroup item;
            for (int i = 0; i < json.length(); i++) {
                item = TrackGroup.fromJson(json.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
            }
            // The ascending sort by order is stable, so groups with equal order keep their input
            // order; keys 3 then 1 come out as 1, 3.
            Collections.sort(result);
            return result;
        }

        public static TrackGroup fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            TrackGroup result = new TrackGroup();
            // Only the first key the iterator yields is used; any further keys in the same object
            // are ignored.
            Iterator<String> iterator = json.keys();
            String key;
            if (iterator.hasNext()) {
                key = iterator.next();
            } else {
                // An object with no keys still yields a group with order 0 and no tracks, and
                // listFromJson keeps it.
                return result;
            }
            int order;
            try {
                // A key such as "12" sets order 12; a non-numeric key such as "a" returns a group
                // with order 0 and no tracks.
                order = Integer.valueOf(key);
            } catch (NumberFormatException e) {
                return result;
            }
            result.order = order;
            JSONArray temp = json.optJSONArray(key);
            if (temp != null && temp.length() > 0) {
                String item;
                for (int j = 0; j < temp.length(); j++) {
                    // optString turns non-string elements into text, so the array [1, "u"] adds
                    // "1" and "u".
                    item = temp.optString(j);
                    if (item != null) {
                        result.tracks.add(item);
                    }
                }
            }
            return result;
        }

        public static JSONObject toJson(TrackGroup group) {
            if (group == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            if (group.tracks != null && group.tracks.size() > 0) {
                for (String tmp : group.tracks) {
                    if (!TextUtils.isEmpty(tmp)) {
                        array.put(tmp);
                    }
                }
            }
            // order is written as a decimal string key, which fromJson parses back with
            // Integer.valueOf.
            JsonUtil.put(json, group.order + "", array);
            return json;
        }

        /**
         * Groups are written in list order; null or empty input returns null.
         */
        public static JSONArray listToJson(List<TrackGroup> list) {
            if (list == null || list.size() <= 0) {
                return null;
            }
            JSONArray json = new JSONArray();
            JSONObject temp;

            for (TrackGroup item : list) {
                temp = TrackGroup.toJson(item);
                if (temp != null) {
                    json.put(temp);
                }
            }

            return json;
        }

        public int compareOrder(TrackGroup order) {
            // Negative when this group's order is smaller: orders 2 and 5 give -3, which places 2
            // first.
            return this.order - order.order;
        }
    }
}
