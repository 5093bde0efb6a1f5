package news;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers that swallow JSONException, so models can write and read fields in one line each.
 */
public class JsonUtil {

    /**
     * Puts value under key; a JSONException (e.g. a NaN double) leaves the object unchanged.
     */
    public static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putInt(JSONObject obj, String key, int value) {
        put(obj, key, value);
    }

    public static void putBoolean(JSONObject obj, String key, boolean value) {
        put(obj, key, value);
    }

    public static void putJsonArray(JSONObject obj, String key, JSONArray value) {
        put(obj, key, value);
    }

    public static void add(JSONArray array, Object value) {
        array.put(value);
    }

    /**
     * The elements of array in order; a null array gives an empty list. Elements are not
     * checked, so a non-object element fails with ClassCastException where it is read.
     */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> toList(JSONArray array) {
        List list = new ArrayList();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.opt(i));
            }
        }
        return list;
    }

    public static List<JSONObject> iterate(JSONArray array) {
        return toList(array);
    }
}
