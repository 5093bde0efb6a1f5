/*
 * Builds a SpannableString that colors the characters from start up to end; null content returns
 * null.
 */
package news;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class TextColorUtils {
    public static SpannableString colorText(String content, int start, int end, int foregroundColor) {
        if (content == null) {
            return null;
        }
        SpannableString span = new SpannableString(content);
        // The exclusive-exclusive flag leaves text inserted later at either edge uncolored.
        span.setSpan(new ForegroundColorSpan(foregroundColor), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
