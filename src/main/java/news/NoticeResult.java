/*
 * Notice list response whose items are read from the JSON key "result".
 */
package news;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class NoticeResult extends BaseResponse {

  @SerializedName(value = "result")
  public List<NoticeItem> notices;
}
