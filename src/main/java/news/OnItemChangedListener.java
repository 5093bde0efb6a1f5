package news;

/**
 * Callback that receives the index and the data of a list item that changed.
 */
public interface OnItemChangedListener {

    public void onItemChanged(final int index, final ItemData cloneData);
}
