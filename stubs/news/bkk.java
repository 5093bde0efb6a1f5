package news;

import java.util.List;

import okhttp3.Headers;

/**
 * Thin name for OkHttp's response {@link Headers}.
 */
public final class bkk {

    private final Headers headers;

    bkk(Headers headers) {
        this.headers = headers;
    }

    /** All values of the named header, as {@link Headers#values(String)}. */
    public List<String> b(String name) {
        return headers.values(name);
    }
}
