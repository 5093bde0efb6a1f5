/*
 * Turns a request value into an OkHttp body holding its string form.
 */
package news;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

public class ToStringRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType mediaType = MediaType.parse("");

    @Override
    public RequestBody convert(T value) {
        return toRequestBody(value);
    }

    public RequestBody toRequestBody(T value) {
        // Concatenating with an empty string gives the same text as String.valueOf, but null is
        // mapped first so the body is empty rather than the word null.
        String s = (value == null) ? "" : "" + value;
        return RequestBody.create(mediaType, s);
    }
}
