/*
 * Runtime exception carrying an error code and message for a failed social login.
 * SocialAuthManager raises it with code 35002 when a platform has no handler.
 */
package news;

public class AuthException extends RuntimeException {

    private int timeout = 30000;
    private int errorCode = -1;
    private String message;

    /**
     * Constructor，errorCode:错误码， message:错误信息
     */
    public AuthException(int timeout, int errorCode, String message) {
        super(message);
        this.message = message;
        this.errorCode = errorCode;
    }

    /**
     * 获取错误消息
     */
    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * 获取错误code
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
