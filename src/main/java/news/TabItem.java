/*
 * Tab entry from config: an id matched against the registered tab keys, plus an optional title.
 */
package news;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class TabItem implements Serializable {

  @SerializedName(value = "id")
  public String id;

  @SerializedName(value = "title")
  public String title;
}
