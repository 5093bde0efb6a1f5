/*
 * Turns a JSON array of attachment objects into AttachmentInfo records: parseList walks the array
 * and hands each element to parse, which copies three string fields.
 */
package news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentInfo {

    public String fileId;
    public String url;
    public String md5;

    /**
     * Returns an empty list for a null or empty array. If an element isn't an object, the
     * exception ends the loop and the entries parsed before it are returned.
     */
    static List<AttachmentInfo> parseList(JSONArray jsonArray) {
        List<AttachmentInfo> result = new ArrayList<AttachmentInfo>();
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                AttachmentInfo info = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    info = parse(jsonArray.getJSONObject(i));
                    if (info != null) {
                        result.add(info);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    static AttachmentInfo parse(JSONObject jsonObject) {
        AttachmentInfo info = new AttachmentInfo();
        info.fileId = jsonObject.optString("id");
        info.url = jsonObject.optString("file_url");
        info.md5 = jsonObject.optString("file_md5");
        return info;
    }
}
