package news;

import android.text.TextUtils;

/**
 * Accepts only text of exactly 11 digits beginning with 1, and keeps a message that says whether
 * the number was missing or malformed.
 */
public class PhoneNumberRule implements ValidationRule {

    private String errorMessage = "";

    @Override
    public boolean validate(String value) {
        // Cleared on each call so a passing value does not leave a stale message.
        errorMessage = "";
        if (TextUtils.isEmpty(value)) {
            errorMessage = "请先输入手机号";
            return false;
        }
        if (isInvalidPhone(value)) {
            errorMessage = "无效的手机号";
        }
        // Success is judged by whether any message was set.
        return TextUtils.isEmpty(errorMessage);
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * "12345678901" passes; ten digits, a leading 2 or any non-digit fails.
     */
    public static boolean isInvalidPhone(String phone) {
        return TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone) || phone.length() != 11
                || !phone.startsWith("1");
    }
}
