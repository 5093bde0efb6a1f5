package news;

import android.graphics.Bitmap;

/**
 * Link share. ShareHelper fills the fields crosswise (shareUrl holds the title, title the
 * description, description the link) and shareText holds the thumbnail URL; see
 * ShareHelper.buildWebpageMessage.
 */
public class WebpageShareContent extends ShareContent {
    private String shareUrl;
    private String description;
    private String shareText;
    private Bitmap icon;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
