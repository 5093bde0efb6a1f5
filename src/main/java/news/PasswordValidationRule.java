/*
 * Turns PasswordStrengthChecker codes into user-facing error messages. A failed validate stores
 * the message for the returned code in the inherited errorMessage field, so getErrorMessage
 * reports the most recent failure.
 */
package news;

import android.text.TextUtils;
import android.util.SparseArray;

public class PasswordValidationRule extends BaseValidationRule {

    private SparseArray<String> messages = new SparseArray<>();

    public PasswordValidationRule() {
        super("");
        // Code 0 means success and is never looked up, since validate returns early for it.
        messages.put(0, "");
        messages.put(1, "请输入正确密码");
        messages.put(2, "密码不能为空，请重新输入");
        messages.put(3, "密码长度不足6位，请重新输入");
        messages.put(4, "密码长度超过20位，请重新输入");
        messages.put(5, "密码中不能包含汉字，请重新输入");
        messages.put(6, "密码不能使用同一字符，请重新输入");
        messages.put(7, "密码不能使用连续字符，请重新输入");
        messages.put(8, "密码不能使用弱密码，请重新输入");
    }

    @Override
    public boolean validate(String value) {
        int pwdSta = PasswordStrengthChecker.checkStrength(value);
        if (pwdSta == 0) {
            return true;
        }
        // A code missing from the map yields null, which the check below replaces with a generic
        // message.
        errorMessage = messages.get(pwdSta);
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "密码错误";
        }
        return false;
    }

    @Override
    public String getErrorMessage() {
        return super.getErrorMessage();
    }
}
