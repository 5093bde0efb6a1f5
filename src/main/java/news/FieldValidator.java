/*
 * Validates one named form field by reading its current text through a ValueProvider and running
 * its rules in the order they were added. The first rule that fails supplies the error, and later
 * rules are not run. Two validators are equal when their names are equal, which is what lets a
 * form find and remove a field by name.
 */
package news;

import java.util.ArrayList;
import java.util.List;

// 校验字段
public class FieldValidator {
    private String name;
    private ValueProvider valueProvider;
    /**
     * Rules run in insertion order, so a cheap emptiness check added first masks later messages.
     */
    private List<ValidationRule> rules = new ArrayList<>();

    public FieldValidator(String name, ValueProvider valueProvider) {
        this.name = name;
        this.valueProvider = valueProvider;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return valueProvider.getText();
    }

    /**
     * Null rules are dropped silently; returning this allows chained addRule calls.
     */
    public FieldValidator addRule(ValidationRule rule) {
        if (rule != null) {
            rules.add(rule);
        }
        return this;
    }

    public ValidationResult validate() {
        // The text is read fresh on every call, so the result reflects the field's current
        // contents.
        String value = getValue();
        for (ValidationRule rule : rules) {
            if (!rule.validate(value)) {
                return new ValidationResult(false, rule.getErrorMessage());
            }
        }
        // An empty rule list always passes with an empty message.
        return new ValidationResult(true, "");
    }

    /**
     * Only the name takes part in equality; the provider and rules are ignored, and two null names
     * compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldValidator that = (FieldValidator) o;

        return !(getName() != null ? !getName().equals(that.getName()) : that.getName() != null);

    }

    @Override
    public int hashCode() {
        return getName() != null ? getName().hashCode() : 0;
    }

    public interface ValueProvider {
        public String getText();
    }
}
