/*
 * Serializes a request object to JSON with a Gson type adapter and wraps the bytes in an OkHttp
 * body using the media type from Constants.
 */
package news;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType mediaType = MediaType.parse(Constants.MEDIA_TYPE);
  private final Gson gson;
  private final TypeAdapter<T> adapter;

    @Override
  public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), Constants.UTF_8);
        // Creating the writer through the shared Gson applies its settings, such as null handling,
        // to the output.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the UTF-8 writer into the buffer; without it, the tail of the JSON could
        // be missing from readByteArray.
        jsonWriter.close();
        return RequestBody.create(mediaType, buffer.readByteArray());
    }
}
