package news;

/**
 * Base of the things that can be shared from the share sheet.
 */
public abstract class ShareContent {
    protected String title;

    /**
     * The text that describes the content; it is the title that was set.
     */
    public String getName() {
        return title;
    }
}
