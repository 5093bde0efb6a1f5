/*
 * Shows password text as repeated copies of one mask character instead of the platform's default
 * dots. The transformation wraps the typed text in a CharSequence that keeps the source length but
 * returns the mask at every position.
 */
package news;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod {
    /**
     * Only the first character is used, so the string must not be empty.
     */
    String maskChar;

    public PasswordMaskTransformation(String maskChar) {
        this.maskChar = maskChar;
    }

    class MaskedText implements CharSequence {
        private CharSequence source;

        public MaskedText(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            // Matching the source length keeps cursor and selection positions in step with the
            // real text.
            return source.length();
        }

        @Override
        public char charAt(int i) {
            // The index is ignored; every position shows the same mask character.
            return maskChar.charAt(0);
        }

        @Override
        public CharSequence subSequence(int i, int i1) {
            // Returns the source slice wrapped so its characters stay masked.
            return new MaskedText(source.subSequence(i, i1));
        }
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        return new MaskedText(charSequence);
    }
}
