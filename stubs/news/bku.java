package news;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Thin name for an OkHttp {@link Response}.
 */
public final class bku {

    private final Response response;

    bku(Response response) {
        this.response = response;
    }

    /** The HTTP status code, as {@link Response#code()}. */
    public int b() {
        return response.code();
    }

    /** True for a 2xx status, as {@link Response#isSuccessful()}. */
    public boolean c() {
        return response.isSuccessful();
    }

    /** The response headers, as {@link Response#headers()}. */
    public bkk f() {
        return new bkk(response.headers());
    }

    /** The response body, as {@link Response#body()}. */
    public a g() {
        return new a(response.body());
    }

    /** Thin name for the {@link ResponseBody}. */
    public static final class a {
        private final ResponseBody body;

        a(ResponseBody body) {
            this.body = body;
        }

        /** The whole body, read and closed, as {@link ResponseBody#bytes()}. */
        public byte[] e() throws IOException {
            return body.bytes();
        }
    }
}
