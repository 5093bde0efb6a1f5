/*
 * Turns a template string containing "%s" placeholders into styled HTML. Each placeholder is
 * replaced, in order, by a value read from preferences and described by the matching entry of a
 * "text_patch" JSON array. Each value is wrapped in a font tag using that entry's colour.
 * parseTextPatch extracts the array, and resolvePatchValue turns one entry into text, falling back
 * to the entry's default. Any failure while filling placeholders falls back to rendering the
 * untouched template.
 */
package news;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextPatchFormatter {
    //格式化补丁文字
    public static Spanned formatPatchedText(Context context, String originText, String config){
        // Null or empty text gives an empty Spanned, never null.
        if(TextUtils.isEmpty(originText)){
            return Html.fromHtml("");
        }
        if(TextUtils.isEmpty(config) || !originText.contains("%s")){
            return Html.fromHtml(originText);
        }

        String formatted = "";
        // String.split drops trailing empty pieces, so "Hi %s" splits to just ["Hi "]. This flag
        // records that the last piece is still followed by a placeholder.
        boolean isLastVoid = originText.endsWith("%s"); //是否处于结尾
        String[] ss = originText.split("%s");
        // A template made only of placeholders, such as "%s" or "%s%s", splits to zero pieces. It
        // then shows only the first entry's value.
        if(ss != null && ss.length == 0 && originText.contains("%s")){ //全部由%s组成
            try {
                JSONArray jsons = parseTextPatch(config);
                if(jsons != null && jsons.length() > 0){
                    JSONObject json = (JSONObject) jsons.get(0);
                    String v = resolvePatchValue(context, json);
                    formatted = "<font color='"+json.optString("color")+"'>"+v+"</font>";
                    return Html.fromHtml(formatted);
                }
            }catch (Exception e){
                return Html.fromHtml(originText);
            }
        }

        // Example: "Hi %s!" splits to ["Hi ", "!"]. Piece 0 gets entry 0 appended, and piece 1,
        // being last with no trailing placeholder, is copied as is.
        if(ss.length > 0){
            try{
                JSONArray jsons = parseTextPatch(config);
                for(int i=0; i < ss.length; i++){
                    if(i == ss.length -1 && !isLastVoid){    // 最后一个且不是以%s结尾
                        formatted += ss[i];
                    }else{
                        // Entry i must exist. If there are fewer entries than placeholders, or
                        // text_patch is absent (jsons is null), the exception sends the original
                        // template back.
                        JSONObject json = (JSONObject) jsons.get(i);
                        String v = resolvePatchValue(context, json);
                        String patchFormatted = "<font color='"+json.optString("color")+"'>"+v+"</font>";
                        formatted += (ss[i] + patchFormatted);
                    }
                }
            }catch (Exception e){
                return Html.fromHtml(originText);
            }
        }else{
            // Reached when the template is all placeholders but no usable entry was found, so the
            // result is empty.
            formatted = "";
        }

        return Html.fromHtml(formatted);
    }

    /**
     * Returns null for an empty config, malformed JSON, or a missing or non-array "text_patch"
     * key.
     */
    private static JSONArray parseTextPatch(String config){
        JSONArray jsons = null;
        if(!TextUtils.isEmpty(config)){
            try{
                JSONObject json = new JSONObject(config);
                jsons = json.optJSONArray("text_patch");
            }catch (JSONException e){

            }
        }
        return jsons;
    }

    /**
     * Returns the entry's "default" unless a stored preference overrides it. It returns "" for a
     * null entry or any exception.
     */
    private static String resolvePatchValue(Context context, JSONObject json){
        String v = ""; //有取不到的，替换成空
        if(json == null){
            return v;
        }
        try{
            String xmlPath = json.optString("xml");
            String type = json.optString("type");
            String key = json.optString("key");
            String defaultValue = json.optString("default");
            v = defaultValue;

            // MIN_VALUE acts as a "not stored" sentinel, so a stored value equal to it shows the
            // default instead.
            if("int".equals(type)){
                int tmpV = PrefHelper.getInt(context, key, Integer.MIN_VALUE, xmlPath);
                if(tmpV != Integer.MIN_VALUE){
                    v = String.valueOf(tmpV);
                }
            }else if("float".equals(type)){
                float tmpV = PrefHelper.getFloat(context, key, Float.MIN_VALUE, xmlPath);
                if(tmpV != Float.MIN_VALUE){
                    v = String.valueOf(tmpV);
                }
            }else if("long".equals(type)){
                long tmpV = PrefHelper.getLong(context, key, Long.MIN_VALUE, xmlPath);
                if(tmpV != Long.MIN_VALUE){
                    v = String.valueOf(tmpV);
                }
            }else{
                String tmpV = PrefHelper.getString(context, key, "", xmlPath);
                if(!TextUtils.isEmpty(tmpV)){
                    v = String.valueOf(tmpV);
                }
            }
        }catch (Exception e){
            return "";
        }
        return v;
    }
}
