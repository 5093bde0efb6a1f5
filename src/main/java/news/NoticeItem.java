/*
 * A single notice: display text plus a jump target parsed as a BaseModel.
 */
package news;

import com.google.gson.annotations.SerializedName;

public class NoticeItem extends BaseResponse {

  @SerializedName(value = "text")
  public String text;

  @SerializedName(value = "jump")
  public BaseModel jump;

}
