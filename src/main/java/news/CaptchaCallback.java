package news;

/**
 * Outcome of one captcha image request.
 */
public interface CaptchaCallback {

    /** Captcha image successfully loaded */
    void onResult(CaptchaResponse response);

    /** Captcha image failed to load */
    void onError(int errorCode);
}
