package news;

import android.graphics.Bitmap;

/**
 * Picture share: the bitmap itself for WeChat, and in label the path of the file it was saved to
 * for other apps.
 */
public class ImageShareContent extends ShareContent {
    private Bitmap bitmap;
    private String label;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
