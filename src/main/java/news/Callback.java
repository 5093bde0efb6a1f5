package news;

/**
 * 异步返回结果
 */
public interface Callback<T> {
    public void onSuccess(T result);
    /**
     * @return true if has handled
     */
    public boolean onError(int errorCode, String errorMsg, T result);
}
