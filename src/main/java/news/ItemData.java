package news;

/**
 * Holds one selectable list item: its position, display text and selected flag.
 */
public class ItemData {

    public int index;

    public CharSequence text;
    public boolean selected;

}
