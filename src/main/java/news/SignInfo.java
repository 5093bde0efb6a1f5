package news;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Sign-in campaign state parsed from JSON: the period's start and end strings, the number of
 * sign-ins, the award-claimed flag and the per-day awards.
 */
public class SignInfo extends BaseResponse {

    @SerializedName("startDate")
    public String startDate;
    @SerializedName("endDate")
    public String endDate;
    @SerializedName("signCount")
    public int signCount;
    @SerializedName("isReceiveAward")
    public int receiveStatus; // 1 表示已领取奖励
    @SerializedName("award")
    public List<SignAward> awards;

    /**
     * Any value other than 1, including the default 0 of a missing field, counts as not received.
     */
    public boolean isAwardReceived() {
        return receiveStatus == 1;
    }
}
