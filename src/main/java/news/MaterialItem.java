/*
 * Converts material entries, which hold url, md5, jump data and description strings, between JSON
 * and MaterialItem; AdCreative uses it for its material_object array. Both list helpers return
 * null instead of an empty collection for null or empty input. Both also skip entries that do not
 * convert: non-object array elements when reading and null items when writing.
 */
package news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialItem {
    public String url;
    public String md5;
    public String jumpData;
    public String desc;
    /**
     * optJSONObject gives null for a non-object element, parseItem passes that null back, and the
     * loop drops it. So [{...}, "x"] yields a one-item list, and an array holding only non-objects
     * yields an empty list, not null.
     */
    public static List<MaterialItem> parseList(JSONArray jArray) {
        List<MaterialItem> materialItems;
        if (jArray == null || jArray.length() <= 0) {
            materialItems = null;
        } else {
            materialItems = new ArrayList<MaterialItem>();
            for (int i = 0; i < jArray.length(); i++) {
                MaterialItem item = parseItem(jArray.optJSONObject(i));
                if (item != null) {
                    materialItems.add(item);
                }
            }
        }
        return materialItems;
    }

    public static JSONArray toJsonArray(List<MaterialItem> materials) {
        JSONArray jArray;
        if (materials == null || materials.size() <= 0) {
            jArray = null;
        } else {
            jArray = new JSONArray();
            for (MaterialItem materialItem : materials) {
                JSONObject obj = toJsonObject(materialItem);
                if (obj != null) {
                    jArray.put(obj);
                }
            }
        }
        return jArray;
    }

    public static MaterialItem parseItem(JSONObject jObject) {
        MaterialItem materialItem;
        if (jObject == null) {
            materialItem = null;
        } else {
            materialItem = new MaterialItem();
            materialItem.url = jObject.optString("url");
            materialItem.md5 = jObject.optString("md5");
            materialItem.jumpData = jObject.optString("jump_data");
            materialItem.desc = jObject.optString("desc");
        }
        return materialItem;
    }

    /**
     * Returns null for a null item, which toJsonArray then skips.
     */
    public static JSONObject toJsonObject(MaterialItem materialItem) {
        JSONObject jObject;
        if (materialItem == null) {
            jObject = null;
        } else {
            jObject = new JSONObject();
            JsonUtil.put(jObject, "url", materialItem.url);
            JsonUtil.put(jObject, "md5", materialItem.md5);
            JsonUtil.put(jObject, "jump_data", materialItem.jumpData);
            JsonUtil.put(jObject, "desc", materialItem.desc);
        }
        return jObject;
    }
}
