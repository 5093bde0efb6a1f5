/*
 * Parses a response body into the declared type, with special handling for BaseResponse types.
 * convert reads the whole body once as text and logs short bodies. For BaseResponse classes it
 * lets parseResponse pick a strategy; when that gives null, or the type is not a BaseResponse, the
 * adapter parses the full body.
 */
package news;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;
  private final Gson gson;
  private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Type type, Gson gson, TypeAdapter<T> adapter) {
        this.type = type;
    this.gson = gson;
    this.adapter = adapter;
  }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String js = value.string();
        // Bodies under 2048 characters are logged; a logging failure is printed and does not stop
        // parsing.
        if (js.length() < 2048) {
            try {
                CrashReporter.log("NetworkApi", js);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        T ret;

        if (type instanceof Class) {
            T data = null;
            Class clz = (Class) type;
            if (BaseResponse.class.isAssignableFrom(clz)) {
                data = parseResponse(js);
                if (data != null) {
                    // keep the raw body alongside the parsed fields
                    ((BaseResponse) data).rawResponse = js;
                }
            }
            if (data == null) {
                data = adapter.fromJson(js);
            }
            ret = data;
        } else {
            ret = adapter.fromJson(js);
        }

        return ret;
    }

    private T parseResponse(String js) throws IOException {
        try {
            // ApiResponse is built by hand: code and msg default to 0 and an empty string when
            // missing, and result stays a raw JSONObject or null.
            if (type == ApiResponse.class) {
                return (T)parseBaseResponse(js);
            }

            Class clz = (Class) type;
            // Only a direct subclass of DirectResponse is parsed whole; a deeper subclass falls
            // through to parseWithResult.
            if (clz.getSuperclass() == DirectResponse.class) {
                return parseDirect(js);
            }

            return parseWithResult(js);
        } catch (Throwable t) {
            // Any parse failure, JSON syntax errors included, reaches Retrofit as an IOException.
            throw new IOException(t);
        }
    }

    private ApiResponse parseBaseResponse(String js) throws JSONException {
        JSONObject jo = new JSONObject(js);
        ApiResponse ret = new ApiResponse();
        ret.code = jo.optInt("code");
        ret.message = jo.optString("msg");
        ret.result = jo.optJSONObject("result");
        return ret;
    }

    private T parseDirect(String js) throws IOException {
        return adapter.fromJson(js);
    }

    /**
     * When result is a JSON object, the adapter parses just that object and the outer code and msg
     * are copied in: {"code":0,"msg":"ok","result":{"id":5}} parses {"id":5}, then sets code 0 and
     * message "ok". A missing or non-object result means the whole body is parsed.
     */
    private T parseWithResult(String js) throws JSONException, IOException {
        JSONObject jo = new JSONObject(js);

        T ret;
        if (jo.has("result")) {
            Object o = jo.get("result");
            if (o instanceof JSONObject) {
                ret = adapter.fromJson(o.toString());
                BaseResponse br = (BaseResponse) ret;
                br.code = jo.optInt("code");
                br.message = jo.optString("msg");
            } else {
                ret = adapter.fromJson(js);
            }
        } else {
            ret = adapter.fromJson(js);
        }

        return ret;
    }
}
