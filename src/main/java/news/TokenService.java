package news;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Issues the one-time token that account changes (nickname, mobile, avatar) must carry.
 */
public interface TokenService {

    @FormUrlEncoded
    @POST("user/token")
    Observable<TokenResponse> requestToken(@Field("userId") String userId);
}
