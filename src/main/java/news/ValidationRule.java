/*
 * Contract for one check on a field's text and the message to show when it fails.
 */
package news;

// 校验规则
public interface ValidationRule {
    public boolean validate(String value);

    public String getErrorMessage();
}
