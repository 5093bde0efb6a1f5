/*
 * Models the ad markup nested under adm: a source string, plus a native block with images, title
 * text, logo, icon, description, subtitle and video. Each type has a static parse that maps JSON
 * keys to fields and a static toJson that writes the same keys back. AdMarkup and NativeContent
 * hand their nested objects to the parse and toJson of ImageInfo, TextInfo and VideoInfo. Every
 * parse and toJson returns null for null input, and that null goes into the parent field or key,
 * so a missing sub-object stays missing after a round trip.
 */
package news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMarkup {
    public String source;

    public NativeContent nativeContent;

    /**
     * The JSON key is native while the field is nativeContent. AdItem's getters read images,
     * title, icon, desc and video through this field.
     */
    public static AdMarkup parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AdMarkup adMarkup = new AdMarkup();
        adMarkup.source = jsonObject.optString("source");
        adMarkup.nativeContent = NativeContent.parse(jsonObject.optJSONObject("native"));
        return adMarkup;
    }

    public static JSONObject toJson(AdMarkup adMarkup) {
        if (adMarkup == null) {
            return null;
        }

        JSONObject object = new JSONObject();
        JsonUtil.put(object, "source", adMarkup.source);
        JsonUtil.put(object, "native", NativeContent.toJson(adMarkup.nativeContent));
        return object;
    }

    /**
     * linkedImage, title, image and video stay null when their JSON objects are absent, and
     * multiImages when its array is absent or empty. The string fields become empty strings
     * instead, because optString returns an empty string for a missing key.
     */
    public static class NativeContent {
        public ImageInfo linkedImage;
        public List<ImageInfo> multiImages;
        public TextInfo title;
        public ImageInfo image;
        public String logo;
        public String icon;
        public String desc;
        public String subTitle;
        public VideoInfo video;

        public static NativeContent parse(JSONObject object) {
            if (object == null) {
                return null;
            }

            NativeContent content = new NativeContent();
            // The keys linked_img, multi_imgs and img differ from the field names. toJson below
            // uses the same keys, so a rename must change both methods together.
            content.linkedImage = ImageInfo.parse(object.optJSONObject("linked_img"));
            content.multiImages = ImageInfo.parseList(object.optJSONArray("multi_imgs"));
            content.title = TextInfo.parse(object.optJSONObject("title"));
            content.image = ImageInfo.parse(object.optJSONObject("img"));
            content.logo = object.optString("logo");
            content.icon = object.optString("icon");
            content.desc = object.optString("desc");
            content.subTitle = object.optString("sub_title");
            content.video = VideoInfo.parse(object.optJSONObject("video"));
            return content;
        }

        public static JSONObject toJson(NativeContent content) {
            if (content == null) {
                return null;
            }

            JSONObject object = new JSONObject();
            JsonUtil.put(object, "linked_img", ImageInfo.toJson(content.linkedImage));
            JsonUtil.put(object, "multi_imgs", ImageInfo.toJsonArray(content.multiImages));
            JsonUtil.put(object, "title", TextInfo.toJson(content.title));
            JsonUtil.put(object, "img", ImageInfo.toJson(content.image));
            JsonUtil.put(object, "logo", content.logo);
            JsonUtil.put(object, "icon", content.icon);
            JsonUtil.put(object, "desc", content.desc);
            JsonUtil.put(object, "sub_title", content.subTitle);
            JsonUtil.put(object, "video", VideoInfo.toJson(content.video));
            return object;
        }
    }

    /**
     * duration is read with optInt, so a missing or non-numeric value becomes 0.
     */
    public static class VideoInfo {
        public String url;
        public int duration;

        public static VideoInfo parse(JSONObject object) {
            if (object == null) {
                return null;
            }

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.url = object.optString("url");
            videoInfo.duration = object.optInt("duration");
            return videoInfo;
        }

        public static JSONObject toJson(VideoInfo videoInfo) {
            if (videoInfo == null) {
                return null;
            }

            JSONObject object = new JSONObject();
            JsonUtil.put(object, "url", videoInfo.url);
            JsonUtil.put(object, "duration", videoInfo.duration);
            return object;
        }
    }

    public static class ImageInfo {
        public String url;
        public int width;
        public int height;

        /**
         * Returns null, not an empty list, for a null or empty array. Elements that are not JSON
         * objects give null from optJSONObject and are skipped, so list positions can differ from
         * array positions.
         */
        public static List<ImageInfo> parseList(JSONArray array) {
            if (array == null || array.length() <= 0) {
                return null;
            }

            List<ImageInfo> imageInfoList = new ArrayList<>();
            ImageInfo imageInfo;
            for (int i = 0; i < array.length(); i++) {
                imageInfo = parse(array.optJSONObject(i));
                if (imageInfo != null) {
                    imageInfoList.add(imageInfo);
                }
            }
            return imageInfoList;
        }

        /**
         * Missing width or height read as 0, and a missing url as an empty string.
         */
        public static ImageInfo parse(JSONObject object) {
            if (object == null) {
                return null;
            }

            ImageInfo imageInfo = new ImageInfo();
            imageInfo.url = object.optString("url");
            imageInfo.width = object.optInt("width");
            imageInfo.height = object.optInt("height");
            return imageInfo;
        }

        public static JSONObject toJson(ImageInfo imageInfo) {
            if (imageInfo == null) {
                return null;
            }

            JSONObject object = new JSONObject();
            JsonUtil.put(object, "url", imageInfo.url);
            JsonUtil.put(object, "width", imageInfo.width);
            JsonUtil.put(object, "height", imageInfo.height);
            return object;
        }

        /**
         * Null for a null or empty list. A null entry gives null from toJson and is left out, so
         * the array can be shorter than the list.
         */
        public static JSONArray toJsonArray(List<ImageInfo> imageInfoList) {
            if (imageInfoList == null || imageInfoList.size() <= 0) {
                return null;
            }

            JSONArray array = new JSONArray();
            JSONObject object;
            for (ImageInfo imageInfo : imageInfoList) {
                object = toJson(imageInfo);
                if (object != null) {
                    array.put(object);
                }
            }
            return array;
        }
    }

    /**
     * Wraps the single text key. AdItem.getTitle reads text from the title instance of
     * NativeContent.
     */
    public static class TextInfo {
        public String text;

        public static TextInfo parse(JSONObject object) {
            if (object == null) {
                return null;
            }

            TextInfo textInfo = new TextInfo();
            textInfo.text = object.optString("text");
            return textInfo;
        }

        public static JSONObject toJson(TextInfo title) {
            if (title == null) {
                return null;
            }

            JSONObject object = new JSONObject();
            JsonUtil.put(object, "text", title.text);
            return object;
        }
    }
}
