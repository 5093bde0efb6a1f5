package news;

import com.google.gson.annotations.SerializedName;

/**
 * One-time token that the account-changing calls must send.
 */
public class TokenResponse extends BaseResponse {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
