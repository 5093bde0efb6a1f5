package news;

import okhttp3.Request;

/**
 * Thin name for OkHttp's {@link Request}; only its builder is used.
 */
public final class bks {

    private bks() {
    }

    /** Builder handing on to {@link Request.Builder}. */
    public static class a {
        private final Request.Builder builder = new Request.Builder();

        /** A GET request, as {@link Request.Builder#get()}. */
        public a a() {
            builder.get();
            return this;
        }

        /** The request URL, as {@link Request.Builder#url(String)}. */
        public a a(String url) {
            builder.url(url);
            return this;
        }

        /** As {@link Request.Builder#build()}. */
        public Request c() {
            return builder.build();
        }
    }
}
