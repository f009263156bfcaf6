package com.zenraro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting. The server sends times in seconds, the device counts in milliseconds.
 */
public class DateUtil {

    /** A time in milliseconds in the given pattern. */
    public static String getDateFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * A time in the given pattern. As in StringUtils.getDateString, values that fit in an int are
     * seconds (server times) and larger ones milliseconds.
     */
    public static String formatDate(long time, String pattern) {
        if (time <= Integer.MAX_VALUE) {
            time *= 1000L;
        }
        return getDateFormat(time, pattern);
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        return getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /** A "yyyy-MM-dd" date in milliseconds; 0 when the text is not such a date. */
    public static long getDateTime(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A duration in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String showTimeCount(long millis) {
        long sec = millis / 1000;
        long h = sec / 3600;
        long m = sec % 3600 / 60;
        long s = sec % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
