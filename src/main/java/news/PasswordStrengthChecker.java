/*
 * Rates a password and returns 0 when it passes or a positive code naming the first rule it
 * breaks. Checks run in a fixed order: null, empty, length 6 to 20, Chinese characters, a single
 * repeated character, an ascending or descending run for purely alphanumeric input, then an exact
 * match against a list of common passwords. Because the order decides the code, a password that
 * breaks several rules reports only the earliest one.
 */
package news;

import android.text.TextUtils;

public class PasswordStrengthChecker {

    /**
     * Compared with equals, so matches are exact and case-sensitive; that is why both "Password"
     * and "password" are listed.
     */
    private static final String[] weakPasswords = new String[]{"asdasd",
            "asdfgh",
            "asdfghjkl",
            "Iloveyou",
            "qwerty",
            "Password",
            "Passwd",
            "Woaini",
            "Wodemima",
            "Woaiwojia",
            "zxcvbn",
            "tamade",
            "nimade",
            "123abc",
            "0123456",
            "0123456789",
            "100200",
            "102030",
            "121212",
            "111222",
            "115415",
            "123000",
            "123123",
            "123789",
            "12301230",
            "123321",
            "123456",
            "1234560",
            "123465",
            "1234567",
            "12345678",
            "123456789",
            "1234567890",
            "123123123",
            "1314520",
            "1314521",
            "147258369",
            "147852369",
            "159357",
            "168168",
            "201314",
            "211314",
            "321321",
            "456456",
            "4655321",
            "521521",
            "5201314",
            "520520",
            "741852",
            "741852963",
            "7758258",
            "7758521",
            "654321",
            "852963",
            "987654",
            "963852741",
            "000000",
            "111111",
            "11111111",
            "112233",
            "666666",
            "888888",
            "abcdef",
            "abcabc",
            "abc123",
            "a1b2c3",
            "aaa111",
            "123qwe",
            "qweasd",
            "admin",
            "password",
            "p@ssword",
            "passwd",
            "iloveyou",
            "1qaz2wsx",
            "qwertyuiop",
            "qq123456",
            "1q2w3e4r",
            "123456abc",
            "abc123456",
            "qazwsxedc",
            "1q2w3e4r5t"};

    /**
     * 检查密码强度，返回0表示通过，其他值为对应的错误码
     */
    public static final int checkStrength(String password) {
        // Codes run from 1 to 8 in the order of these checks, and PasswordValidationRule maps each
        // to a message.
        if (password == null)
            return 1;
        if (TextUtils.isEmpty(password))
            return 2;
        if (password.length() < 6)
            return 3;
        if (password.length() > 20)
            return 4;
        // By this point the length is 6 to 20, so the helpers below can read charAt(0) without
        // checking.
        if (containsChinese(password))
            return 5;
        if (allSameChar(password))
            return 6;
        // Runs are only looked for when every character is a letter or digit; "abc!ef" skips this
        // check.
        if (isAlphanumeric(password)) {
            // Ascending and descending runs share code 7; "123456" stops here and never reaches
            // the weak list.
            if (isSequential(password, true))
                return 7;
            if (isSequential(password, false))
                return 7;
        }
        for (int i = 0; i < weakPasswords.length; i++) {
            if (weakPasswords[i].equals(password))
                return 8;
        }
        return 0;
    }

    private static boolean containsChinese(String password) {
        boolean contatinChinese = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (isChineseChar(c)) {
                contatinChinese = true;
                break;
            }
        }
        return contatinChinese;
    }

    private static boolean isChineseChar(char c) {
        // The range covers the common CJK unified ideographs block; each character is tested by a
        // regex match on its own.
        String regEx = "[\u4e00-\u9fa5]";
        return String.valueOf(c).matches(regEx);
    }


    private static final boolean allSameChar(String password) {
        char prefix = password.charAt(0);
        boolean result = true;
        for (int i = 1; i < password.length(); i++) {
            if (password.charAt(i) != prefix) {
                result = false;
                break;
            }
        }
        return result;
    }

    private static final boolean isAlphanumeric(String password) {
        boolean result = true;
        for (int i = 0; i < password.length(); i++) {
            // Character.isLetterOrDigit also accepts letters and digits outside ASCII.
            if (!Character.isLetterOrDigit(password.charAt(i))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Compares neighbouring char values: with leftRight true "abcdef" passes since each step is
     * +1, and with false "654321" passes since each step is -1.
     */
    private static final boolean isSequential(String password, boolean leftRight) {
        char start = password.charAt(0);
        boolean result = true;
        for (int i = 1; i < password.length(); i++) {
            char next = password.charAt(i);
            if (leftRight) {
                if ((next - start) != 1) {
                    result = false;
                    break;
                }
            } else if ((start - next) != 1) {
                result = false;
                break;
            }
            start = next;
        }
        return result;
    }

}
