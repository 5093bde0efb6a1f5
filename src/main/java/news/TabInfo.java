/*
 * Immutable tab description: key, title, icon resource and the class that shows the tab.
 */
package news;

import android.text.TextUtils;

public class TabInfo {

  public final String key;
  public final String title;
  public final int iconRes;
  public final Class<?> tabClass;

  public TabInfo(String key, String title, int iconRes, Class<?> tabClass) {
    this.key = key;
    this.title = title;
    this.iconRes = iconRes;
    this.tabClass = tabClass;
  }

  /**
   * Returns a copy carrying the given title, or keeping the current one when the given title is
   * null or empty. A configured tab without a title therefore keeps its built-in name.
   */
  public TabInfo withTitle(String title) {
    return new TabInfo(key, TextUtils.isEmpty(title) ? this.title : title, iconRes, tabClass);
  }
}
