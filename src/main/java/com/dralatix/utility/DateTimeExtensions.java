package com.dralatix.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers for the stored content values: dates as "yyyy-MM-dd", times as "H:mm:ss".
 */
public class DateTimeExtensions {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "H:mm:ss";

    /**
     * Seconds since the epoch of a stored date and a time in the given pattern, in local time;
     * 0 when they cannot be read.
     */
    public static long convertToUnixTimestamp(String time, String date, String pattern) {
        Date d = parse(date + " " + time, DATE_PATTERN + " " + pattern);
        return d == null ? 0 : d.getTime() / 1000;
    }

    /**
     * Under an hour ago gives "N min ago", earlier today the time of day ("h:mm a"), any other
     * day the date in the given pattern.
     */
    public static String showDelayedTimeFromDateTime(long timestamp, String pattern) {
        long millis = timestamp * 1000;
        long minutesAgo = (System.currentTimeMillis() - millis) / 60000;
        if (minutesAgo >= 0 && minutesAgo < 60) {
            return minutesAgo + " min ago";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "h:mm a" : pattern).format(then.getTime());
    }

    /** The same for a timestamp written as text. */
    public static String showDelayedTimeFromDateTime(String timestamp, String pattern) {
        return showDelayedTimeFromDateTime(Long.parseLong(timestamp), pattern);
    }

    /** A stored "H:mm:ss" time as "h:mm a", e.g. "13:05:00" as "1:05 PM". */
    public static String formatTime(String time) {
        return formatTime(time, "h:mm a");
    }

    /** A stored "H:mm:ss" time in the given pattern; the value itself when it is no such time. */
    public static String formatTime(String time, String pattern) {
        return reformat(time, TIME_PATTERN, pattern);
    }

    /** A stored "yyyy-MM-dd" date in the given pattern; the value itself when it is no such date. */
    public static String formatDateString(String date, String pattern) {
        return reformat(date, DATE_PATTERN, pattern);
    }

    private static String reformat(String value, String from, String to) {
        Date d = parse(value, from);
        return d == null ? value : new SimpleDateFormat(to).format(d);
    }

    private static Date parse(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
