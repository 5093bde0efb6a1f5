/*
 * Converts image entries with a URL, size and description between JSON objects and fields, with
 * list helpers for arrays of them.
 */
package news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageDetail {
    public String url;
    public int width;
    public int height;
    public String description;

    /**
     * Returns null for a null or empty array; non-object elements are skipped, so [{...}, 5]
     * yields a one-item list.
     */
    public static List<ImageDetail> listFromJson(JSONArray json) {
        if (json == null || json.length() <= 0) {
            return null;
        }
        List<ImageDetail> result = new ArrayList<>();
        ImageDetail image;
        for (int i = 0; i < json.length(); i++) {
            image = ImageDetail.fromJson(json.optJSONObject(i));
            if (image != null) {
                result.add(image);
            }
        }
        return result;
    }

    /**
     * Null or empty lists give null; null items are skipped.
     */
    public static JSONArray listToJson(List<ImageDetail> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONArray json = new JSONArray();
        JSONObject temp;
        for (ImageDetail item : list) {
            temp = ImageDetail.toJson(item);
            if (temp != null) {
                json.put(temp);
            }
        }
        return json;
    }

    public static ImageDetail fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImageDetail image = new ImageDetail();
        image.url = json.optString("url");
        // optInt gives 0 for a missing or non-numeric size, so absent width and height read as 0
        // by 0.
        image.width = json.optInt("width");
        image.height = json.optInt("height");
        // A missing url or description becomes an empty string.
        image.description = json.optString("description");
        return image;
    }

    /**
     * Writes under the same keys fromJson reads.
     */
    public static JSONObject toJson(ImageDetail imageDetail) {
        if (imageDetail == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "url", imageDetail.url);
        JsonUtil.put(json, "width", imageDetail.width);
        JsonUtil.put(json, "height", imageDetail.height);
        JsonUtil.put(json, "description", imageDetail.description);
        return json;
    }
}
