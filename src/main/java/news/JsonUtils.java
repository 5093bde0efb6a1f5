package news;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON conversion through Gson for models, settings and bridge commands.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Throws com.google.gson.JsonSyntaxException on malformed text; null or empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * For generic types such as a list of models; the caller casts the result.
     */
    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * pretty selects indented output; otherwise the text is compact.
     */
    public static String toJson(Object value, boolean pretty) {
        return pretty ? PRETTY_GSON.toJson(value) : GSON.toJson(value);
    }
}
