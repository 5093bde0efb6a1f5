package news;

/**
 * Why an image failed to load: the exception or error that stopped it, or null when the data
 * could not be decoded.
 */
public class FailReason {
    public final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }
}
