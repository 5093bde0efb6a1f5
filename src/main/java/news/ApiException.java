/*
 * Unchecked exception carrying a server error code and message. ResponseObserver throws it for any
 * response whose code is not 9999, then reads the code, the message and the original response to
 * decide what the callback or toast shows.
 */
package news;

import android.text.TextUtils;

/**
 * 接口返回错误码时抛出，由ResponseObserver的onError处理
 */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 6178340654853067026L;

    private int code = 9999;
    private String message;

    //if need reference
    private BaseResponse response;

    public ApiException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiException(BaseResponse response) {
        this(response.code, response.message);
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        // Falls back to the Throwable message when the stored one is empty; that message is null
        // because neither constructor passes one to super.
        return TextUtils.isEmpty(message) ? super.getMessage() : message;
    }

    public BaseResponse getResponse() {
        return response;
    }
}
