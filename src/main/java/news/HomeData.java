/*
 * Home response holding the banner list and the game list, each read under its JSON key.
 */
package news;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HomeData extends BaseResponse {

  @SerializedName(value = "banner")
  public List<BannerItem> banner;

  @SerializedName(value = "game")
  public List<GameItem> game;
}
