/*
 * Keeps the app's tab list as static state built from a TabConfig. Only config ids matching a
 * registered tab are kept, in config order and with config titles. The two built-in tabs are used
 * when nothing valid remains. init clears and rebuilds the list and its key/index lookups, then
 * picks the current key. serializeTabs and serializeConfig render tab lists as "key=title" entries
 * joined by "#".
 */
package news;

import android.text.TextUtils;
import android.util.SparseArray;

import com.danji.game.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabManager {

  public static final TabInfo HOME_TAB = new TabInfo("home", "游戏", R.drawable.tab_home, HomeFragment.class);
  public static final TabInfo MY_TAB = new TabInfo("my", "我的", R.drawable.tab_account, AccountFragment.class);

  /**
   * Static initializers run in text order, so the registration block fills this map before
   * anything else in the class reads it.
   */
  public static final HashMap<String, TabInfo> TABS_BY_KEY = new HashMap<>();

  static {
    register(HOME_TAB);
    register(MY_TAB);
  }

  private static void register(TabInfo tab) {
    TABS_BY_KEY.put(tab.key, tab);
  }

  private static final HashMap<String, Integer> INDEX_BY_KEY = new HashMap<>();
  private static final SparseArray<String> KEY_BY_INDEX = new SparseArray<>();
  private static final HashMap<String, TabInfo> TAB_MAP = new HashMap<>();
  private static final ArrayList<TabInfo> tabs = new ArrayList<>();
  private static String currentKey;

  static {
    // The lookup fields are declared above, so they already exist when init runs. init(null) picks
    // "home", but currentKey is then reset to "", so getCurrentKey returns "" until init is called
    // again.
    init((TabConfig) null);
    currentKey = "";
  }

  public static String getCurrentKey() {
    return currentKey;
  }

  public static List<TabInfo> getTabs() {
    return tabs;
  }

  /**
   * An empty key falls back to the current key. An unknown key returns 0, the same as the first
   * tab.
   */
  public static int indexOf(String key) {
    if (TextUtils.isEmpty(key)) {
      key = currentKey;
    }
    Integer ret = INDEX_BY_KEY.get(key);
    return ret == null ? 0 : ret;
  }

  /**
   * An index outside the list returns "" rather than throwing.
   */
  public static String keyAt(int index) {
    if (index < 0 || index >= tabs.size()) {
      return "";
    }
    String ret = KEY_BY_INDEX.get(index);
    return ret == null ? "" : ret;
  }

  /**
   * A defaultId matching a built tab becomes the current key, while one matching none leaves
   * currentKey unchanged. A null config or empty defaultId selects the first tab, which exists
   * because buildTabs never leaves the list empty.
   */
  public static void init(TabConfig config) {
    tabs.clear();
    INDEX_BY_KEY.clear();
    KEY_BY_INDEX.clear();
    buildTabs(config, tabs);
    rebuildIndex();
    if (config != null && !TextUtils.isEmpty(config.defaultId)) {
      for (TabInfo tab : tabs) {
        if (TextUtils.equals(tab.key, config.defaultId)) {
          currentKey = tab.key;
          break;
        }
      }
      if (TextUtils.isEmpty(config.defaultId)) {
        currentKey = tabs.get(0).key;
      }
    } else {
      currentKey = tabs.get(0).key;
    }
  }

  /**
   * Config ids are looked up among the registered tabs and unknown ones are skipped. For ids "my"
   * and "x", only the my tab is kept, with the config's title. If no id matches, the two defaults
   * are added.
   */
  private static void buildTabs(TabConfig config, ArrayList<TabInfo> specs) {
    if (config == null) {
      addDefaultTabs(specs);
      return;
    }
    if (config.tabs == null || config.tabs.isEmpty()) {
      addDefaultTabs(specs);
      return;
    }

    for (TabItem item : config.tabs) {
      final TabInfo tab = TABS_BY_KEY.get(item.id);
      if (tab == null) {
        continue;
      }
      final TabInfo spec = tab.withTitle(item.title);
      specs.add(spec);
    }
    if (specs.isEmpty()) {
      addDefaultTabs(specs);
    }
  }

  private static void addDefaultTabs(List<TabInfo> specs) {
    specs.add(HOME_TAB);
    specs.add(MY_TAB);
  }

  /**
   * Maps each position to its key and back. With the default tabs, home is 0 and my is 1.
   */
  public static void rebuildIndex() {
    int size = tabs.size();
    for (int i = 0; i < size; i++) {
      TabInfo tab = tabs.get(i);
      TAB_MAP.put(tab.key, tab);
      INDEX_BY_KEY.put(tab.key, i);
      KEY_BY_INDEX.put(i, tab.key);
    }
  }

  public static String serializeTabs() {
    return joinTabs(tabs);
  }

  /**
   * Builds tabs for the given config into a fresh list and formats them, leaving the current tabs
   * and lookups unchanged.
   */
  public static String serializeConfig(TabConfig config) {
    ArrayList<TabInfo> specs = new ArrayList<>();
    buildTabs(config, specs);
    return joinTabs(specs);
  }

  /**
   * The default tabs give "home=游戏#my=我的" once the trailing "#" is removed. A null or empty list
   * gives "".
   */
  private static String joinTabs(ArrayList<TabInfo> tabs) {
    if (tabs == null || tabs.size() <= 0) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (TabInfo tab : tabs) {
      sb.append(tab.key);
      sb.append("=");
      sb.append(tab.title);
      sb.append("#");
    }
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    return sb.toString();
  }
}
