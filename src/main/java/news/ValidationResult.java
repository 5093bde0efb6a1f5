/*
 * Immutable outcome of a check: a pass flag and the message to show, empty on success.
 */
package news;

// 校验结果
public class ValidationResult {
    public final boolean valid;
    public final String message;

    public ValidationResult(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }
}
