/*
 * Tab setup from JSON: an ordered list of tab items and the id of the tab to select first.
 */
package news;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class TabConfig implements Serializable {

  @SerializedName(value = "tabs")
  public List<TabItem> tabs;

  @SerializedName(value = "default_id")
  public String defaultId;

}
