/*
 * Collects field validators and checks them as one form, stopping at the first field that fails.
 * Fields are checked in the order they were added, and a field can be taken out again by its name.
 */
package news;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FormValidator {
    private final List<FieldValidator> fields = new ArrayList<FieldValidator>();

    public void addField(FieldValidator field) {
        // No duplicate check: the same field added twice is validated twice.
        fields.add(field);
    }

    /**
     * Removes and returns only the first field whose name matches, or null; TextUtils.equals lets
     * a null name match a null field name.
     */
    public FieldValidator removeField(String name) {
        synchronized (fields) {
            for (Iterator<FieldValidator> iterator = fields.iterator(); iterator.hasNext(); ) {
                FieldValidator field = iterator.next();
                if (TextUtils.equals(name, field.getName())) {
                    iterator.remove();
                    return field;
                }
            }
        }
        return null;
    }

    public void clearFields() {
        fields.clear();
    }

    public ValidationResult validateAll() {
        // The first invalid result is returned as is, so its message names the earliest failing
        // rule of the earliest failing field.
        for (FieldValidator field : fields) {
            ValidationResult result = field.validate();
            if (!result.valid) {
                return result;
            }
        }
        return new ValidationResult(true, "");
    }
}
