/*
 * Retrofit GET endpoints for signing in, which returns SignInfo, and for claiming the award, which
 * returns SignAward.
 */
package news;

import rx.Observable;
import retrofit2.http.GET;

public interface SignService {

    @GET("signAct/doSign")
    Observable<SignInfo> doSign();

    @GET("signAct/receiveAward")
    Observable<SignAward> receiveAward();
}
