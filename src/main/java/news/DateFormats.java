package news;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date patterns. The share code uses them as image cache keys: DATE_FORMAT changes once a
 * day, TIMESTAMP_FORMAT on every millisecond.
 */
public class DateFormats {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
}
