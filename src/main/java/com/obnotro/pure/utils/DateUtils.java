package com.obnotro.pure.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and duration labels. Server times (IM and API) are in seconds; device times are in
 * milliseconds. Each method says which one it takes.
 */
public class DateUtils {

    private static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(millis));
    }

    /**
     * Call length in seconds: 75 gives "01:15", 3725 gives "01:02:05".
     */
    public static String getCallDuration(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    /** Seconds to "yyyy-MM-dd HH:mm". */
    public static String getDateHourString(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000L);
    }

    public static String getDateHourString(int seconds) {
        return getDateHourString((long) seconds);
    }

    /** Seconds to "yyyy-MM-dd". */
    public static String getDateString(long seconds) {
        return format("yyyy-MM-dd", seconds * 1000L);
    }

    /** Milliseconds to a file-name prefix such as "20240131_235959". */
    public static String getFileDate(long millis) {
        return format("yyyyMMdd_HHmmss", millis);
    }

    /** Seconds to "MM-dd HH:mm" for the message list. */
    public static String getFormatDate(long seconds) {
        return format("MM-dd HH:mm", seconds * 1000L);
    }

    /** Milliseconds to "HH:mm". */
    public static String getFormatTime(long millis) {
        return format("HH:mm", millis);
    }

    /** Server seconds to "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String getFormatTimeZone(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000L);
    }
}
