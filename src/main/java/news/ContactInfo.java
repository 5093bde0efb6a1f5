/*
 * Converts a contact record between a flat JSON object with five string keys and public fields;
 * both directions return null for null input.
 */
package news;

import org.json.JSONObject;

/**
 * Contact info from json
 */
public class ContactInfo {
    public String url;
    public String deeplink;
    public String phone;
    public String mail;
    public String msg;

    public static ContactInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ContactInfo result = new ContactInfo();
        // optString yields an empty string for a missing key, so parsed fields are never null.
        result.url = json.optString("url");
        result.deeplink = json.optString("deeplink");
        result.phone = json.optString("phone");
        result.mail = json.optString("mail");
        result.msg = json.optString("msg");
        return result;
    }
    public static JSONObject toJson(ContactInfo info) {
        if (info == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // Keys match the ones fromJson reads.
        JsonUtil.put(json, "url", info.url);
        JsonUtil.put(json, "deeplink", info.deeplink);
        JsonUtil.put(json, "phone", info.phone);
        JsonUtil.put(json, "mail", info.mail);
        JsonUtil.put(json, "msg", info.msg);
        return json;
    }
}
