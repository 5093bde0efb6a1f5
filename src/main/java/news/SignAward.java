/*
 * One day's sign-in reward. Gson maps the JSON field "award" to diamonds and "day" to day.
 */
package news;

import com.google.gson.annotations.SerializedName;

public class SignAward extends BaseResponse {

    @SerializedName("award")
    public long diamonds; // 钻石数量

    @SerializedName("day")
    public int day; // 第几天

}
