package news;

import com.google.gson.annotations.SerializedName;

/**
 * The server's clock, in milliseconds since the epoch.
 */
public class ServerTime extends BaseResponse {

    @SerializedName("time")
    public long time;
}
