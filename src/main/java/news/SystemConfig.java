/*
 * Config response grouping the notice dialog, notice action, guide and tab settings.
 */
package news;

import com.google.gson.annotations.SerializedName;

public class SystemConfig extends BaseResponse {

  @SerializedName(value = "notice_dialog")
  public NoticeDialogInfo noticeDialog;
  @SerializedName(value = "notice_action")
  public NoticeActionInfo noticeAction;
  @SerializedName(value = "guide")
  public GuideInfo guide;

  /**
   * Has no SerializedName, so Gson maps it by its field name.
   */
  public TabConfig tabConfig;

}
