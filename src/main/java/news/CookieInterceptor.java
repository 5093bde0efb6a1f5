package news;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import java.io.IOException;

/**
 * 新增请求参数
 */
public class CookieInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {

    Request request = chain.request();

    ApiHelper.logRequest(request);

    HttpUrl url = ApiHelper.addCommonParamsTo(request);

    String cookie = ApiHelper.getCookie(request);
    Request.Builder requestBuilder = request.newBuilder().url(url);
    if (!TextUtils.isEmpty(cookie)) {
      requestBuilder.header("Cookie", cookie);
    }
    Response response = chain.proceed(requestBuilder.build());

    if (response != null && !response.isSuccessful()) {
      int code = response.code();
      String message = response.message();
      response.close();
      throw new ApiException(code, message);
    }

    return response;
  }
}
