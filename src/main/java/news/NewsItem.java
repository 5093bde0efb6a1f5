/*
 * Builds a news entry from a JSON object, reading scalar fields by snake_case keys and handing
 * nested arrays and objects to ThumbImage, ImageDetail, MediaInfo and EventTrack2, then writes it
 * back the same way. Parsing and writing are not symmetric: text_style and is_bold are only
 * written, while tags are only read.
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
 * News
 */
public class NewsItem {
        public String uniqueId;
        public int rId;
        public String grayMarks;
        public String extension;
        public String newsId;
        public String publishTime;
        public long publishTs;
        public String title;
        public String url;
        public String srcUrl;
        public String newsType;
        public long userLikes;
        public long userSee;
        public int jumpType;
        public String extraC;
        public String extraA;
        public MediaInfo media;
        /**
         * Starts empty, but fromJson replaces it with the result of ThumbImage.listFromJson, which
         * is null when thumb_image is missing or empty; the same holds for imageDetails.
         */
        public List<ThumbImage> thumbImages = new ArrayList<>();
        public List<ImageDetail> imageDetails = new ArrayList<>();
        /**
         * textStyle and bold keep these defaults after fromJson, since only toJson touches them.
         */
        public int textStyle = 0;
        public boolean bold;
        /**
         * fromJson appends to this list instead of replacing it, so tags is never null after
         * parsing.
         */
        public List<String> tags = new ArrayList<>();
        /**
         * Null unless event_track holds at least one entry.
         */
        public List<EventTrack2> eventTracks;

    /**
     * A null array gives an immutable empty list from Collections.emptyList, unlike the nested
     * list helpers, which return null.
     */
    public static List<NewsItem> listFromJson(Context appContext, AdRequest2 adRequest, JSONArray json) {
        if (json == null) {
            return Collections.emptyList();
        }
        List<NewsItem> result = new ArrayList<>();
        Iterator iterator = JsonUtil.toList(json).iterator();
        NewsItem item;
        while (iterator.hasNext()) {
            // Each element returned by JsonUtil.toList is cast to JSONObject before parsing; null
            // results are dropped.
            item = NewsItem.fromJson(appContext, adRequest, (JSONObject) iterator.next());
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public static NewsItem fromJson(Context appContext, AdRequest2 adRequest, JSONObject json) {
        if (json == null) {
            return null;
        }
        NewsItem result = new NewsItem();
        result.uniqueId = json.optString("unique_id");
        result.rId = json.optInt("r_id");
        result.grayMarks = json.optString("gray_marks");
        result.extension = json.optString("extension");
        result.newsId = json.optString("news_id");
        result.publishTime = json.optString("publish_time");
        result.publishTs = json.optLong("publish_ts");
        result.title = json.optString("title");
        result.url = json.optString("url");
        result.srcUrl = json.optString("src_url");
        result.newsType = json.optString("news_type");
        result.userLikes = json.optLong("user_likes");
        result.userSee = json.optLong("user_see");
        result.jumpType = json.optInt("jump_type");
        // The one-letter keys c and a fill extraC and extraA.
        result.extraC = json.optString("c");
        result.extraA = json.optString("a");
        JSONArray array = null;
        array = json.optJSONArray("thumb_image");
        result.thumbImages = ThumbImage.listFromJson(array);
        array = json.optJSONArray("image_detail");
        result.imageDetails = ImageDetail.listFromJson(array);
        result.media = MediaInfo.fromJson(json.optJSONObject("media"));
        result.eventTracks = EventTrack2.listFromJson(json.optJSONArray("event_track"));
        array = json.optJSONArray("tags");
        String tmp;
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // get returns the raw element, so non-string entries fail the cast and the
                    // catch skips them; ["x", 5, "y"] gives the tags x and y.
                    tmp = (String) array.get(i);
                    if (tmp != null) {
                        result.tags.add(tmp);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return result;
    }

    /**
     * Empty nested lists are turned into null before they reach JsonUtil.put.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONArray array;
        JsonUtil.put(json, "unique_id", uniqueId);
        JsonUtil.put(json, "r_id", rId);
        JsonUtil.put(json, "gray_marks", grayMarks);
        JsonUtil.put(json, "extension", extension);
        JsonUtil.put(json, "news_id", newsId);
        JsonUtil.put(json, "publish_time", publishTime);
        JsonUtil.put(json, "publish_ts", publishTs);
        JsonUtil.put(json, "title", title);
        JsonUtil.put(json, "url", url);
        JsonUtil.put(json, "src_url", srcUrl);
        JsonUtil.put(json, "news_type", newsType);
        JsonUtil.put(json, "user_likes", userLikes);
        JsonUtil.put(json, "user_see", userSee);
        JsonUtil.put(json, "jump_type", jumpType);
        JsonUtil.put(json, "c", extraC);
        JsonUtil.put(json, "a", extraA);
        array = ThumbImage.listToJson(thumbImages);
        JsonUtil.put(json, "thumb_image", array);
        array = ImageDetail.listToJson(imageDetails);
        JsonUtil.put(json, "image_detail", array);
        JsonUtil.put(json, "media", MediaInfo.toJson(media));
        JsonUtil.put(json, "text_style", textStyle);
        JsonUtil.put(json, "is_bold", bold);
        array = EventTrack2.listToJson(eventTracks);
        JsonUtil.put(json, "event_track", array);
        return json;
    }

    /**
     * Null or empty input returns null; each item is written with its own toJson, in list order.
     */
    public static JSONArray listToJson(List<NewsItem> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONArray json = new JSONArray();
        for (NewsItem item : list) {
            json.put(item.toJson());
        }
        return json;
    }
}
