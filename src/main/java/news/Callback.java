package news;

/**
 * 异步返回结果
 */
public interface Callback<T> {
    /**
     * Runs on the Android main thread when subscribed through RxUtil. If onError returns false,
     * ResponseObserver shows a toast.
     */
    public void onSuccess(T result);
    /**
     * @return true if has handled
     */
    public default boolean onError(int errorCode, String errorMsg, T result) {
        return onFailure(errorCode, errorMsg, result);
    }

    /**
     * The same error under the name most callers implement; onError hands on to it.
     * @return true if has handled
     */
    public default boolean onFailure(int errorCode, String errorMsg, T result) {
        return false;
    }
}
