/*
 * Base for validation rules that holds one error message given at construction; subclasses supply
 * only the check itself.
 */
package news;

public abstract class BaseValidationRule implements ValidationRule {
    protected String errorMessage;

    public BaseValidationRule(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
