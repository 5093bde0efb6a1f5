package news;

/**
 * A response body taken as it is: its text and its content type.
 */
public class RawResponse {
    public final String contentType;
    public final String body;

    public RawResponse(String contentType, String body) {
        this.contentType = contentType;
        this.body = body;
    }
}
