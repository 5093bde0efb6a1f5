package news;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Thin name for Gson's {@link TypeToken}: callers subclass it anonymously to capture a generic
 * type and read it back with {@link #b()}.
 */
public class ajy<T> extends TypeToken<T> {

    protected ajy() {
        super();
    }

    /** The captured type, as {@link TypeToken#getType()}. */
    public Type b() {
        return getType();
    }
}
