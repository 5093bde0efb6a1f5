package news;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads the whole body into a RawResponse.
 */
public class RawResponseConverter implements Converter<ResponseBody, RawResponse> {
    @Override
    public RawResponse convert(ResponseBody value) throws IOException {
        MediaType type = value.contentType();
        return new RawResponse(type == null ? null : type.toString(), value.string());
    }
}
