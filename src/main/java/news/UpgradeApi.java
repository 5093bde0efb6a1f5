/*
 * Declares the Retrofit GET call that fetches update information as an RxJava Observable.
 */
package news;

import rx.Observable;
import retrofit2.http.GET;

public interface UpgradeApi {
    @GET("int/checkversion")
    Observable<UpgradeInfo> checkVersion();
}
