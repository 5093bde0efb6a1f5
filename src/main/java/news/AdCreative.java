/*
 * Maps ad creative records between org.json objects and public fields, and hands the nested
 * material entries to MaterialItem. There are two parsing paths. The Context-taking parseList and
 * parseItem drop null items and never read the index key. The JSONArray-only parseList and the
 * JSONObject-only parseItem also restore index, so they read back everything toJsonObject writes.
 * Missing string keys become empty strings and missing numbers become 0, as org.json's opt getters
 * return. A null array gives an immutable empty list on the first path, while a null or empty
 * array gives null on the second; toJsonArray also returns null rather than an empty array.
 */
package news;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain mutable holder: every field is public and is set directly by the parsers after
 * construction.
 */
public class AdCreative {
    public String uniqueId;
    public int rId;
    public String grayMarks;
    public String extension;
    public String activityId;
    public String relatedActivityId;
    public String beginTime;
    public String endTime;
    public int animationStyle;
    public int materialType;
    public List<MaterialItem> materialObjects;
    public int durationTime;
    public int showTimes;
    public String shortDesc;
    public String longDesc;
    public int positionType;
    public int closeType;
    /**
     * Written by toJsonObject but read back only by parseItem(JSONObject); the Context-based
     * parseItem leaves it at 0.
     */
    public int index;
    /**
     * Any element the iterator yields that is not a JSONObject fails the cast and throws out of
     * this method, while null results from parseItem are skipped; context and adRequest are only
     * passed along.
     */
    public static List<AdCreative> parseList(Context context, AdRequest2 adRequest, JSONArray jArray) {
        List<AdCreative> adCreatives;
        if (jArray == null) {
            // Collections.emptyList is immutable, so callers must not add to the result in this
            // case.
            adCreatives = Collections.emptyList();
        } else {
            adCreatives = new ArrayList<AdCreative>();
            Iterator it = JsonUtil.iterate(jArray).iterator();
            while (it.hasNext()) {
                AdCreative adCreative = parseItem(context, adRequest, (JSONObject) it.next());
                if (adCreative != null) {
                    adCreatives.add(adCreative);
                }
            }
        }
        return adCreatives;
    }

    /**
     * Returns null only for a null object; otherwise every field except index is copied, with
     * absent keys defaulting to an empty string or 0.
     */
    public static AdCreative parseItem(Context context, AdRequest2 adRequest, JSONObject jObject) {
        AdCreative adCreative;
        if (jObject == null) {
            adCreative = null;
        } else {
            adCreative = new AdCreative();
            adCreative.uniqueId = jObject.optString("unique_id");
            adCreative.rId = jObject.optInt("r_id");
            adCreative.grayMarks = jObject.optString("gray_marks");
            adCreative.extension = jObject.optString("extension");
            adCreative.activityId = jObject.optString("activity_id");
            adCreative.relatedActivityId = jObject.optString("related_activity_id");
            adCreative.beginTime = jObject.optString("begin_time");
            adCreative.endTime = jObject.optString("end_time");
            adCreative.animationStyle = jObject.optInt("animation_style");
            adCreative.materialType = jObject.optInt("material_type");
            // MaterialItem.parseList returns null for a missing or empty material_object array, so
            // materialObjects can be null after parsing.
            adCreative.materialObjects = MaterialItem.parseList(jObject.optJSONArray("material_object"));
            adCreative.durationTime = jObject.optInt("duration_time");
            adCreative.showTimes = jObject.optInt("show_times");
            adCreative.shortDesc = jObject.optString("short_desc");
            adCreative.longDesc = jObject.optString("long_desc");
            adCreative.positionType = jObject.optInt("position_type");
            adCreative.closeType = jObject.optInt("close_type");
        }
        return adCreative;
    }
    /**
     * Uses the same keys the parsers read, including index, so the result can be fed back through
     * parseItem(JSONObject) unchanged.
     */
    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();
        JsonUtil.put(jObject, "unique_id", this.uniqueId);
        JsonUtil.put(jObject, "r_id", this.rId);
        JsonUtil.put(jObject, "gray_marks", this.grayMarks);
        JsonUtil.put(jObject, "extension", this.extension);
        JsonUtil.put(jObject, "activity_id", this.activityId);
        JsonUtil.put(jObject, "related_activity_id", this.relatedActivityId);
        JsonUtil.put(jObject, "begin_time", this.beginTime);
        JsonUtil.put(jObject, "end_time", this.endTime);
        JsonUtil.put(jObject, "animation_style", this.animationStyle);
        JsonUtil.put(jObject, "material_type", this.materialType);
        // A null or empty materialObjects list becomes a null value from MaterialItem.toJsonArray.
        JsonUtil.put(jObject, "material_object", MaterialItem.toJsonArray(this.materialObjects));
        JsonUtil.put(jObject, "duration_time", this.durationTime);
        JsonUtil.put(jObject, "show_times", this.showTimes);
        JsonUtil.put(jObject, "short_desc", this.shortDesc);
        JsonUtil.put(jObject, "long_desc", this.longDesc);
        JsonUtil.put(jObject, "position_type", this.positionType);
        JsonUtil.put(jObject, "close_type", this.closeType);
        JsonUtil.put(jObject, "index", this.index);
        return jObject;
    }
    /**
     * No null check comes first: a null obj makes the first opt call throw, the catch turns that
     * into a null result, and every field here includes index.
     */
    public static AdCreative parseItem(JSONObject obj) {
        AdCreative adCreative;
        try {
            adCreative = new AdCreative();
            adCreative.uniqueId = obj.optString("unique_id");
            adCreative.rId = obj.optInt("r_id");
            adCreative.grayMarks = obj.optString("gray_marks");
            adCreative.extension = obj.optString("extension");
            adCreative.activityId = obj.optString("activity_id");
            adCreative.relatedActivityId = obj.optString("related_activity_id");
            adCreative.beginTime = obj.optString("begin_time");
            adCreative.endTime = obj.optString("end_time");
            adCreative.animationStyle = obj.optInt("animation_style");
            adCreative.materialType = obj.optInt("material_type");
            adCreative.materialObjects = MaterialItem.parseList(obj.optJSONArray("material_object"));
            adCreative.durationTime = obj.optInt("duration_time");
            adCreative.showTimes = obj.optInt("show_times");
            adCreative.shortDesc = obj.optString("short_desc");
            adCreative.longDesc = obj.optString("long_desc");
            adCreative.positionType = obj.optInt("position_type");
            adCreative.closeType = obj.optInt("close_type");
            adCreative.index = obj.optInt("index");
        } catch (Exception e) {
            adCreative = null;
        }
        return adCreative;
    }

    /**
     * Returns null rather than an empty array when there are no items.
     */
    public static JSONArray toJsonArray(List<AdCreative> adCreatives) {
        JSONArray jArray;
        if (adCreatives == null || adCreatives.size() <= 0) {
            jArray = null;
        } else {
            jArray = new JSONArray();
            for (AdCreative item : adCreatives) {
                jArray.put(item.toJsonObject());
            }
        }
        return jArray;
    }
    /**
     * Returns null for a null or empty array. An element that get or the JSONObject cast rejects
     * ends the loop through the catch, and the items parsed so far are returned, e.g. [obj, 5,
     * obj] yields one item.
     */
    public static List<AdCreative> parseList(JSONArray array) {
        if (array != null && array.length() > 0) {
            List<AdCreative> adCreatives = new ArrayList<AdCreative>();
            try {
                int i = 0;
                while (i < array.length()) {
                    adCreatives.add(parseItem((JSONObject) array.get(i)));
                    i++;
                }
                return adCreatives;
            } catch (Exception e) {
                return adCreatives;
            }
        } else {
            return null;
        }
    }
}
