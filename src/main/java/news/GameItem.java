/*
 * Game entry parsed from JSON: title, image, description and a "min,max" player range.
 */
package news;

import com.google.gson.annotations.SerializedName;
import android.text.TextUtils;

public class GameItem extends BaseModel {

  @SerializedName(value = "title")
  private String title;

  @SerializedName(value = "img")
  private String img;

  @SerializedName(value = "desc")
  private String desc;

  @SerializedName(value = "people_range")
  private String peopleRange;

  public String getImg() {
    return img;
  }

  public String getTitle() {
    return title;
  }

  public String getDesc() {
    return desc;
  }

  /**
   * Returns a random whole number from min to max inclusive, chosen anew on each call. For
   * "10,20", max-min+1 is 11, so the product truncates to 0..10 and adding 10 gives 10..20. Empty
   * text or fewer than two parts returns ""; a non-numeric part throws NumberFormatException.
   */
  public String getPeopleCount() {
    if (TextUtils.isEmpty(peopleRange)) {
      return "";
    }
    String[] items = peopleRange.split(",");
    if (items.length < 2) {
      return "";
    }
    int min = Integer.parseInt(items[0]);
    int max = Integer.parseInt(items[1]);
    int value = (int) (Math.random() * (max - min + 1)) + min;
    return "" + value;
  }
}
