package news;

import java.util.ArrayList;
import java.util.List;

/**
 * One album in the photo picker: a name and its images, newest first. The same ImageItem objects
 * appear in the all-photos folder and in their own folder, so a selection flag shows in both.
 */
public class PhotoFolder {

    private final String name;
    private final List<ImageItem> images = new ArrayList<>();
    private boolean checked;

    public PhotoFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addImage(ImageItem image) {
        images.add(image);
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public int getImageNum() {
        return images.size();
    }

    /**
     * The cover image, or null for an empty folder.
     */
    public String getFirstImagePath() {
        return images.isEmpty() ? null : images.get(0).path;
    }

    /**
     * Whether this is the folder shown in the grid.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * How many of the folder's images are selected.
     */
    public int getCheckedNum() {
        int count = 0;
        for (ImageItem image : images) {
            if (image.selected) {
                count++;
            }
        }
        return count;
    }
}
