/*
 * Observer that turns each emitted BaseResponse into a Callback result. Code 9999 means success;
 * any other code is thrown as an ApiException, which RxJava routes back into onError. onError lets
 * the callback handle the error first and shows a toast when it returns false.
 */
package news;

import rx.Observer;

/**
 * Rx调用返回Observable后，统一处理返回结果的Callback
 */
public class ResponseObserver implements Observer {

    private Callback callback;
    private Object tag;

    public ResponseObserver(Object tag, Callback callback) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Anything thrown while handling, including by the callback or the toast, is logged and
        // swallowed.
        try {
            handleError(e);
        } catch (Throwable ex) {
            CrashReporter.log(ex);
        }
    }

    private void handleError(Throwable e) {
        CrashReporter.log(e);
        if (e instanceof ApiException) {
            ApiException exception = (ApiException)e;
            int code = exception.getCode();

            if (!callback.onError(code, exception.getMessage(), exception.getResponse())) {
                ToastUtil.show(AppConfig2.getContext(), exception.getMessage());
            }
        } else {
            // Any failure other than an ApiException, such as a network or parse error, reaches
            // the callback as code -2 with a null result.
            if (!callback.onError(-2, "啊哦~网络似乎飞走了", null)) {
                ToastUtil.show(AppConfig2.getContext(), "啊哦~网络似乎飞走了");
            }
        }
    }

    @Override
    public void onNext(Object t) {
        // Each emission must be a BaseResponse; any other type throws ClassCastException.
        BaseResponse bodyInfo = (BaseResponse) t;
        handleResult(bodyInfo);
    }

    public void handleResult(BaseResponse bodyInfo) {
        if (bodyInfo.code != 9999) {
            throw new ApiException(bodyInfo);
        }
        try {
            callback.onSuccess(bodyInfo);
        } catch (Throwable e) {
            // Checked throwables are wrapped so they can be rethrown from a method with no throws
            // clause.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }
}
