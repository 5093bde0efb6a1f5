/*
 * Guide settings from JSON: an image plus an integer "is_open" flag that counts as open only when
 * it is positive.
 */
package news;

import com.google.gson.annotations.SerializedName;

public class GuideInfo extends BaseModel {

  @SerializedName(value = "is_open")
  private int isOpen;

  @SerializedName(value = "img")
  private String img;

  public boolean isOpen() {
    return isOpen > 0;
  }

  public String getImg() {
    return img;
  }

}
