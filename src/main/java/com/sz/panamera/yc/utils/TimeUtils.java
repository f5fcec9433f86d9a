package com.sz.panamera.yc.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具. Day folders and file names share one day format, so local files group by day.
 */
public class TimeUtils {

    private static final String DAY = "yyyy-MM-dd";

    private static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    /** 当前时间, formatted */
    public static String getStringDate(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** 时间字符串转时间戳(ms); 0 when it does not parse */
    public static long getStringToDate(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getDateToString(long ms, String pattern) {
        return format(ms, pattern);
    }

    /** 时间戳(ms)转字符串 */
    public static String stampOrTime(long stamp, String pattern) {
        return format(stamp, pattern);
    }

    /** 当前时间戳(ms) */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /** 当前时间(s), used as a file's database id */
    public static int getTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** 按天的文件夹名 / group label, e.g. "2024-05-01" */
    public static String getTimeFileName() {
        return getStringDate(DAY);
    }

    public static String getFileImageNameTime() {
        return getStringDate("yyyyMMddHHmmssSSS") + ".jpg";
    }

    public static String getFileVideoNameTime() {
        return getStringDate("yyyyMMddHHmmss") + ".mp4";
    }

    /** Header text for a day group label: the date in the user's locale */
    public static String getGMTTime(String day) {
        try {
            Date d = new SimpleDateFormat(DAY, Locale.US).parse(day);
            return DateFormat.getDateInstance(DateFormat.LONG).format(d);
        } catch (ParseException e) {
            return day;
        }
    }

    /** The time of day of a file from its time in ms (as text); null when unknown */
    public static String getTime_DayFileName(String time) {
        try {
            long ms = Long.parseLong(time);
            return ms > 0 ? format(ms, "HH:mm:ss") : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
