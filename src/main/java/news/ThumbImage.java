/*
 * Converts thumbnail entries holding a URL, width and height between JSON objects and fields, with
 * list helpers that skip entries converting to null.
 */
package news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThumbImage {
    public String url;
    public int width;
    public int height;

    /**
     * Null or empty arrays give null rather than an empty list; an array like [{"url":"u"}, "x"]
     * yields one image, because the string is not an object.
     */
    public static List<ThumbImage> listFromJson(JSONArray json) {
        if (json == null || json.length() <= 0) {
            return null;
        }
        List<ThumbImage> result = new ArrayList<>();
        ThumbImage image;
        for (int i = 0; i < json.length(); i++) {
            image = ThumbImage.fromJson(json.optJSONObject(i));
            if (image != null) {
                result.add(image);
            }
        }
        return result;
    }

    /**
     * Null or empty lists return null, and null items are left out.
     */
    public static JSONArray listToJson(List<ThumbImage> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONArray json = new JSONArray();
        JSONObject temp;
        for (ThumbImage item : list) {
            temp = ThumbImage.toJson(item);
            if (temp != null) {
                json.put(temp);
            }
        }
        return json;
    }

    public static ThumbImage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ThumbImage image = new ThumbImage();
        image.url = json.optString("url");
        // Missing or non-numeric sizes become 0.
        image.width = json.optInt("width");
        image.height = json.optInt("height");
        return image;
    }

    /**
     * Writes the same three keys fromJson reads.
     */
    public static JSONObject toJson(ThumbImage imageDetail) {
        if (imageDetail == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "url", imageDetail.url);
        JsonUtil.put(json, "width", imageDetail.width);
        JsonUtil.put(json, "height", imageDetail.height);
        return json;
    }
}
