package news;

/**
 * Plain text share; the text is a link.
 */
public class TextShareContent extends ShareContent {
    private String url;

    public String getUrl() {
        return url;
    }
}
