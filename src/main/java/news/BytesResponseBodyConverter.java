/*
 * Buffers the whole response body into memory and returns it as a byte array.
 */
package news;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

public class BytesResponseBodyConverter implements Converter<ResponseBody, byte[]> {
    @Override
    public byte[] convert(ResponseBody responseBody) throws IOException {
        return responseBody.bytes();
    }
}
