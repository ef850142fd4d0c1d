package com.mivania.fifa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date helpers. Server date-times read "yyyy-MM-dd'T'HH:mm:ss" and are in UTC unless they carry an
 * offset ("Z", "+03", "+0300" or "+03:00"); a space instead of the T, no seconds and a fraction
 * of a second are read too. convertToLocalDateTime turns them into the device's time as
 * "yyyy-MM-dd HH:mm:ss" without an offset, which is the form the shift screens read back. The
 * extract helpers take the fields as written, without converting them. Day keys are "yyyy-MM-dd",
 * as CalendarUtil makes them.
 */
public class DateUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME_FORMAT = "HH:mm";
    private static final String SHORT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    // Groups: 1 date, 2 hours and minutes, 3 seconds, 4 offset.
    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2})(?:[T ](\\d{2}:\\d{2})(?::(\\d{2})(?:\\.\\d+)?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getDate() {
        return format(new Date(), DATE_FORMAT, TimeZone.getDefault());
    }

    /**
     * The first day of the current month as "yyyy-MM-dd", e.g. "2018-06-01" during June 2018.
     */
    public static String getCurrentDateStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar.getTime(), DATE_FORMAT, TimeZone.getDefault());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm", the form in which push dates are stored and listed.
     */
    public static String getCurrentDate() {
        return format(new Date(), SHORT_DATE_TIME_FORMAT, TimeZone.getDefault());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss" in the device's time, the form convertToLocalDateTime gives.
     */
    public static String getCurrentDateTime() {
        return format(new Date(), DATE_TIME_FORMAT, TimeZone.getDefault());
    }

    /**
     * A server date-time (UTC unless it has an offset) as "yyyy-MM-dd HH:mm:ss" in the device's
     * time. Null or an unreadable value comes back unchanged.
     */
    public static String convertToLocalDateTime(String dateTime) {
        Date date = parse(dateTime, UTC, true);
        if (date == null) {
            return dateTime;
        }
        return format(date, DATE_TIME_FORMAT, TimeZone.getDefault());
    }

    /**
     * The "yyyy-MM-dd" part of a date or date-time, or "" when there is none.
     */
    public static String extractDate(String dateTime) {
        Date date = parse(dateTime, UTC, false);
        return date == null ? "" : format(date, DATE_FORMAT, UTC);
    }

    /**
     * The "HH:mm" part of a date-time, "00:00" for a date alone, or "" when unreadable.
     */
    public static String extractTime(String dateTime) {
        Date date = parse(dateTime, UTC, false);
        return date == null ? "" : format(date, TIME_FORMAT, UTC);
    }

    /**
     * The day of the month, 1 to 31, or 0 when unreadable.
     */
    public static int extractDay(String dateTime) {
        Calendar calendar = toCalendar(dateTime);
        return calendar == null ? 0 : calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The month, 1 for January to 12, or 0 when unreadable.
     */
    public static int extractMonth(String dateTime) {
        Calendar calendar = toCalendar(dateTime);
        return calendar == null ? 0 : calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * The day of the week, Monday = 1 through Sunday = 7 as in CalendarUtil, or 0 when unreadable.
     */
    public static int getDayOfWeek(String dateTime) {
        Calendar calendar = toCalendar(dateTime);
        if (calendar == null) {
            return 0;
        }
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /**
     * Compares a "yyyy-MM-dd" day with today: above zero for a later day, zero for today and below
     * zero for an earlier day.
     */
    public static int compareWithCurrentDate(String date) {
        return date.compareTo(getDate());
    }

    /**
     * Moves a "yyyy-MM-dd" day by the given number of days, e.g. ("2018-07-01", -1) gives
     * "2018-06-30". An unreadable day comes back unchanged.
     */
    public static String incrementDateOnly(String date, int days) {
        Calendar calendar = toCalendar(date);
        if (calendar == null) {
            return date;
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), DATE_FORMAT, UTC);
    }

    /**
     * The time, as "HH:mm", that lies the given number of hours before a local date-time, or ""
     * when it is unreadable. "2018-06-14 01:30:00" less 2 hours gives "23:30".
     */
    public static String decrementHours(String dateTime, int hours) {
        Date date = parse(dateTime, TimeZone.getDefault(), true);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, -hours);
        return format(calendar.getTime(), TIME_FORMAT, TimeZone.getDefault());
    }

    /**
     * Minutes from the second local date-time to the first, positive when the first is later; 0
     * when either is unreadable.
     */
    public static long getTimeDifferenceInMinutes(String dateTime, String otherDateTime) {
        Date date = parse(dateTime, TimeZone.getDefault(), true);
        Date other = parse(otherDateTime, TimeZone.getDefault(), true);
        if (date == null || other == null) {
            return 0;
        }
        return (date.getTime() - other.getTime()) / (60 * 1000);
    }

    /**
     * A date-time as "yyyy-MM-dd HH:mm". Null gives "", and an unreadable value comes back
     * unchanged.
     */
    public static String trimSeconds(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        Date date = parse(dateTime, UTC, false);
        return date == null ? dateTime : format(date, SHORT_DATE_TIME_FORMAT, UTC);
    }

    /**
     * Reads a date or date-time. Without an offset, or when useOffset is false, the fields are read
     * in the given zone. Returns null for null or an unreadable value.
     */
    private static Date parse(String dateTime, TimeZone zone, boolean useOffset) {
        if (dateTime == null) {
            return null;
        }
        Matcher matcher = DATE_TIME.matcher(dateTime.trim());
        if (!matcher.matches()) {
            return null;
        }
        String time = matcher.group(2) == null ? "00:00" : matcher.group(2);
        String seconds = matcher.group(3) == null ? "00" : matcher.group(3);
        String offset = matcher.group(4);
        if (useOffset && offset != null) {
            zone = offset.equals("Z") ? UTC : TimeZone.getTimeZone("GMT" + offset);
        }

        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(zone);
        format.setLenient(false);
        try {
            return format.parse(matcher.group(1) + " " + time + ":" + seconds);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The fields of a date or date-time as written, in a UTC calendar.
     */
    private static Calendar toCalendar(String dateTime) {
        Date date = parse(dateTime, UTC, false);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.setTime(date);
        return calendar;
    }

    private static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }
}
