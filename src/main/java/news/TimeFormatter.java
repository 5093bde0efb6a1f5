package news;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Video clock texts ("mm:ss", "h:mm:ss") and relative post times ("3分钟前").
 */
public class TimeFormatter {

    /**
     * Formats a duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Parses "ss", "mm:ss" or "hh:mm:ss" into seconds; malformed text throws NumberFormatException.
     */
    public static int parseSeconds(String text) {
        int seconds = 0;
        for (String part : text.trim().split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }

    /**
     * Describes time relative to now. A flag set to 1 allows that unit: under a minute is "just
     * now", then minutes (withMinutes), hours (withHours) and yesterday, the day before or days
     * (withDays); months and years follow. A unit that is not allowed, and any time in the future,
     * gives the plain date "yyyy-MM-dd".
     */
    public static String formatTime(Context context, long time, int withMinutes, int withHours, int withDays) {
        long diff = System.currentTimeMillis() - time;
        long minutes = diff / 60000;
        long hours = minutes / 60;
        if (diff >= 0) {
            if (minutes < 1) {
                return context.getString(Resources2.String.apullsdk_time_justnow);
            }
            if (hours < 1) {
                if (withMinutes == 1) {
                    return context.getString(Resources2.String.apullsdk_time_minutes_before, minutes);
                }
            } else if (hours < 24 && isSameDay(time, 0)) {
                if (withHours == 1) {
                    return context.getString(Resources2.String.apullsdk_time_hours_before, hours);
                }
            } else if (withDays == 1) {
                if (isSameDay(time, 1)) {
                    return context.getString(Resources2.String.apullsdk_time_yesterday);
                }
                if (isSameDay(time, 2)) {
                    return context.getString(Resources2.String.apullsdk_time_day_before_yesterday);
                }
                long days = hours / 24;
                if (days < 30) {
                    return context.getString(Resources2.String.apullsdk_time_days_before, Math.max(days, 3));
                }
                if (days < 365) {
                    return context.getString(Resources2.String.apullsdk_time_mouths_before, days / 30);
                }
                return context.getString(Resources2.String.apullsdk_time_years_before, days / 365);
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * True when time falls on the calendar day daysAgo days before today.
     */
    private static boolean isSameDay(long time, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
