package news;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked so far, shared by the picker grid, the preview and the screen that asked for
 * them. Only items whose selected flag is set are kept.
 */
public final class PhotoSelectionHolder {

    private static List<ImageItem> selected = new ArrayList<>();

    private PhotoSelectionHolder() {
    }

    /**
     * The live list; callers that change it must keep the items' selected flags in step.
     */
    public static List<ImageItem> getSelected() {
        return selected;
    }

    /**
     * A copy of the selection, for the screen that receives the picked photos.
     */
    public static List<ImageItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    public static ImageItem getItem(int index) {
        return selected.get(index);
    }

    public static int getSelectedCount() {
        return selected.size();
    }

    public static void addSelected(ImageItem image) {
        if (image != null && !selected.contains(image)) {
            selected.add(image);
        }
    }

    public static void removeSelected(ImageItem image) {
        selected.remove(image);
    }

    /**
     * Replaces the selection with the items of list whose selected flag is set, e.g. after the
     * preview unchecked some of them.
     */
    public static void setSelected(List<ImageItem> list) {
        List<ImageItem> result = new ArrayList<>();
        if (list != null) {
            for (ImageItem image : list) {
                if (image != null && image.selected && !result.contains(image)) {
                    result.add(image);
                }
            }
        }
        selected = result;
    }

    /**
     * Empties the selection; the items keep their flags.
     */
    public static void clearSelection() {
        selected = new ArrayList<>();
    }

    /**
     * Drops the selection of a cancelled pick, unchecking its items first.
     */
    public static void discardSelection() {
        reset();
    }

    /**
     * Back to the empty start state: every selected item is unchecked and the list emptied.
     */
    public static void reset() {
        for (ImageItem image : selected) {
            image.selected = false;
        }
        selected = new ArrayList<>();
    }
}
