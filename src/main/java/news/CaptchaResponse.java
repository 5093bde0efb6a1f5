/*
 * Holds a captcha's raw image bytes and the cookie name/value pairs from the response that carried
 * it.
 */
package news;

import java.util.Map;

public class CaptchaResponse {
    public byte[] image;

    public Map<String, String> cookies;
}
