/*
 * Base for Retrofit-backed services. The constructor builds a Retrofit instance over an OkHttp
 * client from ApiHelper, with a Gson converter and an RxJava call adapter. create hands out API
 * proxies, and subscribe routes an Observable through RxUtil using the tag from getTag.
 */
package news;

import okhttp3.Interceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscription;

public abstract class BaseService {
    protected Retrofit retrofit;
    protected Retrofit.Builder builder = new Retrofit.Builder();

    protected BaseService(String baseUrl, Interceptor... interceptors) {
        // init runs before subclass field initializers, so initializers that call create, as
        // NewsApi's do, find retrofit already built.
        init(baseUrl, interceptors);
    }

    /**
     * 初始化RetrofitService
     *
     * @param baseUrl                   请求地址前缀
     * @param interceptors              请求拦截器
     */
    protected void init(String baseUrl, Interceptor... interceptors) {
        // Retrofit requires a base URL ending in "/", so ".../api" becomes ".../api/" and relative
        // paths such as user/login resolve beneath it.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        retrofit = builder.client(ApiHelper.buildClient(true, interceptors))
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 调用此方法前必须已经调用{@link #init}
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> Subscription subscribe(Observable<T> observable, Callback<T> callback) {
        return RxUtil.subscribe3(getTag(), observable, callback);
    }

    /**
     * Null by default; a subclass can override it to give ResponseObserver a tag.
     */
    protected Object getTag() {
        return null;
    }

}
