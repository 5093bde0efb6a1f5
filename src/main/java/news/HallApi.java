/*
 * Retrofit declarations for the game hall data, the index notice and a paged account log. The log
 * is a form POST that sends the page number as field pageNo.
 */
package news;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface HallApi {

    @GET("int/getGamehall")
    Observable<HomeData> fetchGamehall();

    @GET("int/getIndexNotice")
    Observable<NoticeResult> fetchIndexNotice();

    @FormUrlEncoded
    @POST("account/getAccountLog")
    Observable<RecordPage> fetchAccountLog(@Field("pageNo") int pageNo);

}
