/*
 * Restricts typed characters to ASCII letters, digits and a fixed set of punctuation by supplying
 * the accepted set to the platform's key-listener filtering.
 */
package news;

import android.os.Build;
import android.text.InputType;
import android.text.method.NumberKeyListener;

public class AlphaNumericKeyListener extends NumberKeyListener {
    public static final char[] ACCEPTED_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`~!@#$%^&*()_+-=,./<>?;':\\\"|*{}[]".toCharArray();

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED_CHARS;
    }

    @Override
    public int getInputType() {
        // Reports no input type below Honeycomb and a plain text class from Honeycomb on, which
        // decides the soft keyboard layout.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? InputType.TYPE_NULL
                : InputType.TYPE_CLASS_TEXT;
    }

}
