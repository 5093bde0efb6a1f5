/*
 * Image entry with a path, a title and two separate flags, checked and selected, set
 * independently.
 */
package news;

import java.io.Serializable;

public class ImageItem implements Serializable {

  public boolean checked = false;

  public boolean selected;
  public String path;
  public String title;

  public ImageItem(String path, String title, boolean selected) {
    this.path = path;
    this.title = title;
    this.selected = selected;
  }

  public ImageItem(String path, boolean selected) {
    this(path, "", selected);
  }

  /**
   * Equality and hashCode both depend only on path, so two items with the same path match in sets
   * and lookups. A null path makes either method throw NullPointerException.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof ImageItem) {
      ImageItem item = (ImageItem) o;
      return item.path.equals(this.path);
    }
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }
}
