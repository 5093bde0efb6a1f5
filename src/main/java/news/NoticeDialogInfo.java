/*
 * Notice dialog settings from JSON: an image, a version and an open flag. The version last marked
 * read is kept in preferences.
 */
package news;

import com.google.gson.annotations.SerializedName;

public class NoticeDialogInfo extends BaseModel {

  @SerializedName(value = "is_open")
  private int isOpen;

  @SerializedName(value = "version")
  private int version;

  @SerializedName(value = "img")
  private String img;

  public boolean isOpen() {
    return isOpen > 0;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Shown only while open and when its version differs from the stored one. Calling
   * setLastReadVersion with this version hides it until a different version arrives. With nothing
   * stored the default is 0, so version 0 is never shown.
   */
  public boolean shouldShow() {
    return isOpen() && !isVersionRead();
  }

  public boolean isVersionRead() {
    return getLastReadVersion() == version;
  }

  public String getImg() {
    return img;
  }

  public static int getLastReadVersion() {
    return PrefsUtil.getInt("key.last.version.notice.dialog.model", 0);
  }

  public static void setLastReadVersion(int version) {
    PrefsUtil.putInt("key.last.version.notice.dialog.model", version);
  }
}
