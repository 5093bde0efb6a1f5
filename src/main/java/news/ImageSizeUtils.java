package news;

public class ImageSizeUtils {

    /**
     * The size to decode for a view: its own size, with maxImageSize filling a side it does not
     * know yet.
     */
    public static ImageSize defineTargetSizeForView(ImageAware imageAware, ImageSize maxImageSize) {
        int width = imageAware != null ? imageAware.getWidth() : 0;
        int height = imageAware != null ? imageAware.getHeight() : 0;
        return new ImageSize(width > 0 ? width : maxImageSize.getWidth(),
                height > 0 ? height : maxImageSize.getHeight());
    }
}
