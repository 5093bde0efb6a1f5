/*
 * Retrofit declaration of the feedback submit call: a form-encoded POST with fields msg and
 * contact that returns an RxJava Observable.
 */
package news;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FeedbackApi {

    @FormUrlEncoded
    @POST("feedback/submit")
    Observable<BaseResponse> submit(@Field("msg") String msg, @Field("contact") String contact);

}
