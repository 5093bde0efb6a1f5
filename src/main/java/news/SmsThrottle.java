/*
 * Static per-phone state for sending SMS codes: a 120-second resend window based on the last send
 * time, and a flag for whether a captcha is needed. canResend allows a send once the window has
 * passed, or otherwise when the phone needs a captcha. getRemainingWaitMs reports how long is
 * left. Both maps are static and live for the whole process.
 */
package news;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsThrottle {

    /**
     * A phone with no entry counts as needing a captcha; see needsCaptcha.
     */
    private static final Map<String, Boolean> needCaptchaFlags = new HashMap<>();
    // 存储每个phone的最后发送验证码时间
    private static final Map<String, Long> lastSendTimes = new HashMap<>();
    // 定义常量，表示验证码发送的最大间隔时间（120秒）
    private static final long CODE_SEND_MAX_INTERVAL = 120_000L;

    public static List<String> extractSixDigitCodes(String message) {
        List<String> lis = new ArrayList<>();
        // Create a pattern that matches a 6-digit number
        Pattern pattern = Pattern.compile("[0-9]{6}");
        // Create a matcher based on the Pattern
        Matcher matcher = pattern.matcher(message);
        // Find all matches
        while (matcher.find()) {
            lis.add(matcher.group());
        }
        return lis;
    }

    /**
     * 判断指定手机号是否可以重新发送验证码
     * @param phone 手机号
     * @return 如果当前时间超过上次发送时间加上最大间隔时间，则返回true，否则返回needsCaptcha(phone)的结果
     */
    public static boolean canResend(String phone) {
        // 如果手机号为空字符串，则返回false
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // 获取最后一次发送验证码的时间
            long lastTime = getLastSendTime(phone);
            // 如果当前时间减去最后一次发送验证码的时间大于最大间隔时间，则返回true，否则返回needsCaptcha(phone)的结果
            return System.currentTimeMillis() - lastTime > CODE_SEND_MAX_INTERVAL ? true : needsCaptcha(phone);
        }
    }

    /**
     * An empty phone, or one with no record, gives the current time. canResend then sees about 0
     * ms elapsed and falls back to needsCaptcha.
     */
    private static long getLastSendTime(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return System.currentTimeMillis();
        }
        Long lastTime = lastSendTimes.get(phone);
        return lastTime == null ? System.currentTimeMillis() : lastTime;
    }

    public static long getRemainingWaitMs(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return CODE_SEND_MAX_INTERVAL;
        }

        Long lastTime = lastSendTimes.get(phone);
        if (null == lastTime) {
            return CODE_SEND_MAX_INTERVAL;
        }

        // 计算还剩多少毫秒可以发送
        long remaining = lastTime + CODE_SEND_MAX_INTERVAL - System.currentTimeMillis();
        // Clamps to the full window when the last send is over 120 s ago or in the future. For
        // example, a send 30 s ago gives 90000, and one 150 s ago gives 120000.
        if (remaining < 0 || remaining > CODE_SEND_MAX_INTERVAL) {
            remaining = CODE_SEND_MAX_INTERVAL;
        }
        return remaining;

    }

    public static boolean needsCaptcha(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        Boolean flag = needCaptchaFlags.get(phone);
        return flag == null || flag;
    }

    public static void setNeedsCaptcha(String phone, boolean flag) {
        if (!TextUtils.isEmpty(phone)) {
            needCaptchaFlags.put(phone, flag);
        }
    }
}
