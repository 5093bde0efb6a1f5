/*
 * Returns the entire response body as one string, decoded by OkHttp's ResponseBody.string().
 */
package news;

import java.io.IOException;
import okhttp3.ResponseBody;
import retrofit2.Converter;

public class StringResponseBodyConverter implements Converter<ResponseBody, String> {
    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
