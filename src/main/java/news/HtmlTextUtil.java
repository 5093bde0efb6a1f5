package news;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows simple HTML in a TextView. An img tag's src is a drawable resource id, drawn at the text's
 * line height.
 */
public class HtmlTextUtil {

    @SuppressWarnings("deprecation")
    public static void setHtmlText(final TextView textView, String html) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                try {
                    Drawable drawable = textView.getResources().getDrawable(Integer.parseInt(source.trim()));
                    int height = textView.getLineHeight();
                    int width = drawable.getIntrinsicHeight() > 0
                            ? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() : height;
                    drawable.setBounds(0, 0, width, height);
                    return drawable;
                } catch (RuntimeException e) {
                    // Not a resource id, or no such drawable: the image is left out.
                    return null;
                }
            }
        };
        textView.setText(Html.fromHtml(html, imageGetter, null));
    }
}
