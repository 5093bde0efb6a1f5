/*
 * Indents every line of a text by a number of four-space units. For example, indentText("a\nb\n",
 * 1) gives "    a\n    b\n", keeping the trailing newline without adding an indent after it.
 */
package news;

import android.text.TextUtils;

public class TextIndenter {

    public static String indentText(String text, int indentUnit) {
        String ret ;
        // Null or empty text returns "", so callers can pass unset fields.
        if (TextUtils.isEmpty(text)) {
            ret = "";
        } else {
            String indent = indentString(indentUnit);
            text = text.replace("\n", "\n" + indent);//缩进每一新行。
            if (text.endsWith(indent)) {//多余空格填料。
                text = text.substring(0, text.length() - indent.length());
            }
            ret = indent + text;//整个缩进一次。
        }

        return ret;
    }

    private static String indentString(int indentCounts) {
        StringBuilder ret = new StringBuilder();

        for(int i = 0; i < indentCounts; i++) {
            ret.append("    ");
        }

        return ret.toString();
    }
}
