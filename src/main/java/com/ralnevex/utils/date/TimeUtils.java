package com.ralnevex.utils.date;

import com.ralnevex.utils.sp.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. The formats are per thread, since SimpleDateFormat is not thread-safe:
 * {@code TimeUtils.EN_YYYY_MM_DD_SDF.get()}.
 */
public class TimeUtils {

    public static final ThreadLocal<SimpleDateFormat> EN_YYYY_MM_DD_SDF = format("yyyy-MM-dd");
    public static final ThreadLocal<SimpleDateFormat> EN_BIAS_YYYY_MM_DD_SDF = format("yyyy/MM/dd");
    public static final ThreadLocal<SimpleDateFormat> EN_BIAS_YYYY_MM_DD_HH_MM_SS_SDF = format("yyyy/MM/dd HH:mm:ss");
    public static final ThreadLocal<SimpleDateFormat> EN_YYYY_M_D_HH_MM_SDF = format("yyyy-M-d HH:mm");
    public static final ThreadLocal<SimpleDateFormat> EN_YYYY_MM_DD_HH_SDFS = format("yyyy-MM-dd HH:mm");
    public static final ThreadLocal<SimpleDateFormat> EN_MM_DD_SDF = format("MM-dd");
    public static final ThreadLocal<SimpleDateFormat> EN_H_MM_SDF = format("H:mm");
    public static final ThreadLocal<SimpleDateFormat> CN_YYYY_MM_DD_HH_MM_3_SDF = format("yyyy年MM月dd日 HH:mm");

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private static ThreadLocal<SimpleDateFormat> format(final String pattern) {
        return ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String milliseconds2String(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static String date2String(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /** Parses the text; null when it does not match the format. */
    public static Date string2Date(String text, SimpleDateFormat format) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** True when the date stored in SPUtils under key (yyyy-MM-dd) is today. */
    public static boolean isSaveDateEqualCurrent(String key) {
        return getCurTimeString(EN_YYYY_MM_DD_SDF.get()).equals(SPUtils.getString(key, ""));
    }

    public static String getCurYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** The current month, 1 to 12. */
    public static int getCurMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurDayOFMonthInt() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The hour of the day now, 0 to 23. */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String getYear(long millis) {
        return String.valueOf(calendar(millis).get(Calendar.YEAR));
    }

    /** The month of the time, 1 to 12. */
    public static int getMonth(long millis) {
        return calendar(millis).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long millis) {
        return calendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    /** The weekday of the time: style 0 gives "周一", any other style "星期一". */
    public static String getDayOfWeekByDate(long millis, int style) {
        String day = WEEK_DAYS[calendar(millis).get(Calendar.DAY_OF_WEEK) - 1];
        return (style == 0 ? "周" : "星期") + day;
    }

    /** Whole days (24 h each) from start to end. */
    public static int getIntervalTime(long start, long end) {
        return (int) ((end - start) / DAY);
    }

    /** Midnight at the start of today. */
    public static long getTodayZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Midnight at the start of tomorrow. */
    public static long getTomorrowZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayZero());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
