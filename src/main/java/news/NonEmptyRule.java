/*
 * Fails a value that is null or empty, using TextUtils.isEmpty for the check.
 */
package news;

import android.text.TextUtils;

public class NonEmptyRule extends BaseValidationRule {

    public NonEmptyRule(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean validate(String value) {
        return !TextUtils.isEmpty(value);
    }
}
