package com.solrivel.driver.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and duration text for the screens. Times come as epoch seconds from the backend and as
 * epoch milliseconds from Calendar; a value below 100,000,000,000 (a date in 1973 as
 * milliseconds, in the year 5138 as seconds) is taken as seconds. Patterns are SimpleDateFormat
 * patterns, formatted in English in the device's time zone.
 */
public class DateUtils {

    private static final long MILLIS_THRESHOLD = 100000000000L;

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" text, accepted where a time comes as a string that is
     * not a number.
     */
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(toMillis(time)));
    }

    public static String formatDate(int time, String pattern) {
        return formatDate((long) time, pattern);
    }

    /**
     * "" for a null time.
     */
    public static String formatDate(Long time, String pattern) {
        return time == null ? "" : formatDate(time.longValue(), pattern);
    }

    /**
     * A numeric string is an epoch time; otherwise the server's date-time text. "" when it is
     * neither.
     */
    public static String formatDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return formatDate(Long.parseLong(time.trim()), pattern);
        } catch (NumberFormatException e) {
            try {
                Date date = new SimpleDateFormat(SERVER_PATTERN, Locale.ENGLISH).parse(time);
                return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
            } catch (ParseException parseException) {
                return "";
            }
        }
    }

    public static String format(long time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String format(Long time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String format(Integer time, String pattern) {
        return time == null ? "" : formatDate(time.longValue(), pattern);
    }

    public static String format(String time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String formatDateTime(String time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String formatTimestamp(int time, String pattern) {
        return formatDate(time, pattern);
    }

    /**
     * A chat message time (epoch milliseconds or seconds) in the given pattern.
     */
    public static String formatTime(long time, String pattern) {
        return formatDate(time, pattern);
    }

    /**
     * Milliseconds left as minutes and seconds through a two-number pattern, e.g. "%02d:%02d"
     * and 65,000 give "01:05". A negative value reads as 0.
     */
    public static String formatTime(String pattern, long millis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(Math.max(millis, 0));
        return String.format(Locale.ENGLISH, pattern, seconds / 60, seconds % 60);
    }

    public static String formatCountdown(String pattern, long millis) {
        return formatTime(pattern, millis);
    }

    public static String formatDuration(String pattern, long millis) {
        return formatTime(pattern, millis);
    }

    /**
     * A length of time in seconds as hours and minutes, e.g. 3,720 gives "01:02".
     */
    public static String formatTime(Long seconds) {
        long value = seconds == null ? 0 : Math.max(seconds, 0);
        return String.format(Locale.ENGLISH, "%02d:%02d", value / 3600, (value % 3600) / 60);
    }

    /**
     * Seconds as whole minutes, rounded up so that a few seconds left still read as 1, e.g. 61
     * gives "2". Used for "mins away" and online minutes.
     */
    public static String formatDuration(long seconds) {
        return String.valueOf((Math.max(seconds, 0) + 59) / 60);
    }

    public static String formatDuration(Long seconds) {
        return formatDuration(seconds == null ? 0 : seconds.longValue());
    }

    public static String toMinutes(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * Seconds left as minutes and seconds, e.g. 65 gives "01:05".
     */
    public static String formatRemaining(long seconds) {
        return formatTime("%02d:%02d", TimeUnit.SECONDS.toMillis(seconds));
    }

    /**
     * The minutes between two epoch times, e.g. pickup and drop-off, rounded up; "0" when either
     * is missing or the end is not after the start.
     */
    public static String getDuration(Long start, Long end) {
        if (start == null || end == null) {
            return "0";
        }
        long seconds = (toMillis(end) - toMillis(start)) / 1000;
        return formatDuration(seconds);
    }

    public static String getDuration(Long start, Integer end) {
        return getDuration(start, end == null ? null : end.longValue());
    }

    public static String formatDuration(Long start, Long end) {
        return getDuration(start, end);
    }

    public static String formatDuration(int start, int end) {
        return getDuration((long) start, (long) end);
    }

    public static String formatTimeRange(Long start, Long end) {
        return getDuration(start, end);
    }

    /**
     * Midnight (device time zone) of the day holding the given epoch milliseconds.
     */
    public static long getStartOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long toMillis(long time) {
        return Math.abs(time) < MILLIS_THRESHOLD ? TimeUnit.SECONDS.toMillis(time) : time;
    }
}
