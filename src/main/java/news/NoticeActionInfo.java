/*
 * Notice action settings from JSON: an open flag, a version and an action code. Read state is
 * stored in preferences as the last read version (an int) and the read actions (a comma-prefixed
 * string).
 */
package news;

import com.google.gson.annotations.SerializedName;

public class NoticeActionInfo extends BaseModel {

  @SerializedName(value = "is_open")
  private int isOpen;

  @SerializedName(value = "version")
  private int version;

  @SerializedName(value = "action")
  private int action;

  public boolean isOpen() {
    return isOpen > 0;
  }

  public int getAction() {
    return action;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Depends only on the open flag; the stored read version and actions are not consulted.
   */
  public boolean shouldShow() {
    return isOpen();
  }

  /**
   * The stored version defaults to 0 when nothing was saved, so version 0 counts as read from the
   * start.
   */
  public boolean isVersionRead() {
    return getLastReadVersion() == version;
  }

  public static int getLastReadVersion() {
    return PrefsUtil.getInt("key.last.version.notice.action.model", 0);
  }

  public static void setLastReadVersion(int version) {
    PrefsUtil.putInt("key.last.version.notice.action.model", version);
  }

  public static String getLastReadActions() {
    return PrefsUtil.getString("key.last.actions.notice.action.model", "");
  }

  /**
   * Appends ",action" unless that text is already present. Starting from "", marking 3 stores
   * ",3", and then marking 5 stores ",3,5".
   */
  public static void markActionRead(int action) {
    String actions = getLastReadActions();
    if (!actions.contains("," + action)) {
      PrefsUtil.putString("key.last.actions.notice.action.model", actions + "," + action);
    }
  }
}
