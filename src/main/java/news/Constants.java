package news;

/**
 * Shared constants of the HTTP layer.
 */
public final class Constants {

    /**
     * Content type of JSON request bodies.
     */
    public static final String MEDIA_TYPE = "application/json; charset=UTF-8";

    public static final String UTF_8 = "UTF-8";

    private Constants() {
    }
}
