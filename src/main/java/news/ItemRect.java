/*
 * Plain holder for an item's size and its four edge positions.
 */
package news;

public class ItemRect {
    public int width;
    public int height;
    public int left;
    public int right;
    public int top;
    public int bottom;
}
