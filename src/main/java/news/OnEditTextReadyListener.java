/*
 * Single-method callback that is handed an EditText to act on.
 */
package news;

import android.widget.EditText;

public interface OnEditTextReadyListener {
    void apply(EditText editText);
}
