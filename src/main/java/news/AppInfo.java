/*
 * Fills one app record from a JSON object and turns its raw size and download count into short
 * display strings. parseJson reads every field with optString or optInt, so missing keys yield
 * empty strings or zero rather than exceptions. Size goes through a digit-stripping fallback and
 * then formatSize. Download counts go through formatCount or keep a trimmed server string, and the
 * type name maps to a small integer code.
 */
package news;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppInfo {
    public String apkId;
    public String name;
    public String logoUrl;
    public String logoUrl160;
    public long size;
    public String sizeText;
    public String downloadTimesText;
    public int type;
    public String versionCode;
    public String versionName;
    public String brief;
    public String appId;
    public String updateTime;
    public String thumbSmall;
    public String thumb;
    public String thumb3g;
    public String thumb2g;
    public String thumbWifi;
    public String listTag;
    public String corp;

    public void parseJson(JSONObject jo) {
        apkId = jo.optString("apkid");
        name = jo.optString("name");
        logoUrl = jo.optString("logo_url");
        logoUrl160 = jo.optString("logo_url_160");
        // optInt yields 0 for a value it can't read as a number, such as '3,072'; the fallback
        // then keeps only the digits, giving 3072. A digit run too long for an int throws, the
        // exception is ignored, and size stays 0.
        size = jo.optInt("size");
        if(size == 0) {
            String sizeStr = jo.optString("size");
            if(!TextUtils.isEmpty(sizeStr)) {
                try {
                    size = Integer.valueOf(extractDigits(sizeStr));
                }
                catch (NumberFormatException ignored) {
                }
            }
        }
        sizeText = formatSize(size);
        long downloadTimes = jo.optInt("download_times");
        // A positive count is formatted here. Otherwise the server's own text is kept, cut at the
        // first occurrence of the marker suffix when the text ends with it.
        if(downloadTimes > 0) {
            downloadTimesText = formatCount(downloadTimes, "%1$d\u4e07", "%1$s\u4ebf");
        }
        else {
            downloadTimesText = jo.optString("download_times");
            if(downloadTimesText.endsWith("\u6b21\u4e0b\u8f7d")) {
                downloadTimesText = downloadTimesText.substring(0, downloadTimesText.indexOf("\u6b21\u4e0b\u8f7d"));
            }
        }
        type = parseType(jo.optString("type"));
        versionCode = jo.optString("version_code");
        versionName = jo.optString("version_name");
        brief = jo.optString("brief");
        // appId is filled only while empty, so a second parseJson on the same object keeps the
        // first id; 'id' is tried before 'soft_id'.
        if(TextUtils.isEmpty(appId)) {
            appId = jo.optString("id");
        }
        if(TextUtils.isEmpty(appId)) {
            appId = jo.optString("soft_id");
        }
        updateTime = jo.optString("apullsdk_update_time");
        thumbSmall = jo.optString("thrumb_small");
        thumb = jo.optString("trumb");
        thumb3g = jo.optString("thrumb_3g");
        thumb2g = jo.optString("thrumb_2g");
        thumbWifi = jo.optString("thrumb_wifi");
        listTag = jo.optString("list_tag");
        corp = jo.optString("corp");
    }

    private int parseType(String typeStr) {
        // Any unlisted name, including an empty one, falls back to 1, the same code as 'soft'.
        int type = 1;
        if(typeStr.compareTo("game") == 0) {
            type = 2;
        }
        else if(typeStr.compareTo("soft") == 0) {
            type = 1;
        }
        else if(typeStr.compareTo("book") == 0 || typeStr.compareTo("ebook") == 0) {
            type = 3;
        }
        else if(typeStr.compareTo("onebox") == 0) {
            type = 4;
        }
        return type;
    }

    private String extractDigits(String str) {
        StringBuilder sb = new StringBuilder();
        int len = str.length();
        for(int i=0;i<len;i++) {
            char c = str.charAt(i);
            if(c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        // A string with no digits yields '0' so that Integer.valueOf still parses.
        return sb.toString().length() > 0 ? sb.toString() : "0";
    }

    private String formatSize(long size) {
        String text = "";
        // Up to 1024 bytes shows as bytes and up to 10 KB as whole KB (5000 -> '4KB'). Larger
        // sizes show as MB, switching to G above 900 MB: 5,242,880 -> '5.00M', and 1,073,741,824
        // -> 1024 MB -> '1.00G'.
        if(size <= 1024) {
            text = size + "B";
        }
        else if(size <= (10 * 1024)) {
            text = (size / 1024) + "KB";
        }
        else {
            float tmpSize = size * 1.0F / (1024 * 1024);
            boolean useG = false;
            if(tmpSize > 900) {
                tmpSize = tmpSize / 1024;
                useG = true;
            }
            if(tmpSize < 1) {
                text = format(tmpSize, 1, false) ;
            }
            else if(tmpSize < 10) {
                text = format(tmpSize, 2, false);
            }
            else if(tmpSize < 100) {
                text = format(tmpSize, 3, false);
            }
            else {
                text = format(tmpSize, 3, false);
            }
            if(useG) {
                text += "G";
            }
            else {
                text += "M";
            }
        }
        return text;
    }

    private String formatCount(long count, String wanPattern, String yiPattern) {
        if(count < 10000) {
            return String.valueOf(count);
        }
        // Counts from 10,000 to 99,999,999 are shown in whole units of 10,000 (123,456 -> 12).
        // Larger counts are shown in units of 100,000,000 with two decimals (250,000,000 ->
        // '2.50').
        if(count >= 10000 && count < 100*1000000) {
            return String.format(wanPattern, count / 10000);
        }
        float tmpCount = count * 1.0F / (10000 * 10000);
        String text = format(tmpCount, 3, true);
        return String.format(yiPattern, text);
    }

    private String format(float size, int ndigit, boolean toInteger) {
        if(toInteger) {
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            return String.format("%.2f", size);
        }
        return String.format("%.2f", size);
    }
}
