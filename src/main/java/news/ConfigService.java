/*
 * Declares two parameterless POST endpoints: one emits the server time and one emits the system
 * config.
 */
package news;

import rx.Observable;
import retrofit2.http.POST;

public interface ConfigService {

  @POST(value = "int/getcurtime")
  Observable<ServerTime> getServerTime();

  @POST(value = "int/getidxinfo")
  Observable<SystemConfig> getIndexInfo();
}
