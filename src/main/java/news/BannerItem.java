package news;

import com.google.gson.annotations.SerializedName;

/**
 * One home banner: the image to show, and the jump (code and params of BaseModel) opened on click.
 */
public class BannerItem extends BaseModel {

  @SerializedName(value = "img")
  private String img;

  public String getImageUrl() {
    return img;
  }
}
