package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The form checks the login screens rest on: which message each bad password or mobile gives, and
 * the SMS text from which a code is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    private static String passwordMessage(String password) {
        PasswordValidationRule rule = new PasswordValidationRule();
        return rule.validate(password) ? "" : rule.getErrorMessage();
    }

    @Test
    public void eachBadPasswordGivesItsMessage() {
        assertEquals("密码不能为空，请重新输入", passwordMessage(""));
        assertEquals("密码长度不足6位，请重新输入", passwordMessage("a1b2c"));
        assertEquals("密码长度超过20位，请重新输入", passwordMessage("a1b2c3d4e5f6g7h8i9j0k"));
        assertEquals("密码中不能包含汉字，请重新输入", passwordMessage("mima密码123"));
        assertEquals("密码不能使用同一字符，请重新输入", passwordMessage("777777"));
        assertEquals("密码不能使用连续字符，请重新输入", passwordMessage("345678"));
        assertEquals("密码不能使用连续字符，请重新输入", passwordMessage("fedcba"));
        assertEquals("密码不能使用弱密码，请重新输入", passwordMessage("qwerty"));
        assertEquals("", passwordMessage("pass8520"));
    }

    @Test
    public void mobileMustBeElevenDigitsStartingWithOne() {
        FormValidator form = new FormValidator();
        final String[] mobile = {""};
        form.addField(new FieldValidator("key.mobile", () -> mobile[0])
                .addRule(new NonEmptyRule("请输入手机号码")).addRule(new PhoneNumberRule()));
        assertEquals("请输入手机号码", form.validateAll().message);
        for (String bad : new String[] {"23800000000", "1380000000", "138000000001", "1380000000a"}) {
            mobile[0] = bad;
            assertEquals(bad, "无效的手机号", form.validateAll().message);
        }
        mobile[0] = "13800000000";
        assertTrue(form.validateAll().valid);
    }

    @Test
    public void onlyAnSmsWithOneSixDigitCodeGivesTheCode() {
        assertEquals(Arrays.asList("482913"), SmsThrottle.extractSixDigitCodes("您的验证码是482913，10分钟内有效"));
        assertEquals(2, SmsThrottle.extractSixDigitCodes("验证码123456，订单654321").size());
        assertTrue(SmsThrottle.extractSixDigitCodes("验证码1234").isEmpty());
    }
}
