/*
 * Parses date and time strings in two fixed patterns and compares them, or formats millisecond
 * timestamps as days. Each call builds its own formatter, so there is no shared mutable state
 * between threads.
 */
package com.lorrevel.feiyangbiz.myutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间比较与格式化
 */
public class DateUtils {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    /**
     * time（yyyy-MM-dd HH:mm:ss）晚于当前时间
     */
    public static boolean isDateBiggerCTime(String time) {
        Date date = parse(time, TIME);
        // A null or unparseable time counts as not later and returns false.
        return date != null && date.after(new Date());
    }

    /**
     * 结束时间晚于开始时间（yyyy-MM-dd HH:mm:ss）
     */
    public static boolean isDate2Bigger(String start, String end) {
        Date s = parse(start, TIME);
        Date e = parse(end, TIME);
        // The comparison is strict, so equal start and end times give false.
        return s != null && e != null && e.after(s);
    }

    /**
     * 结束日期不早于开始日期（yyyy-MM-dd）
     */
    public static boolean isDate2Bigger2(String start, String end) {
        Date s = parse(start, DAY);
        Date e = parse(end, DAY);
        // This check is inclusive: start and end on the same day give true, unlike isDate2Bigger.
        return s != null && e != null && !e.before(s);
    }

    /**
     * 时间戳（毫秒）转 yyyy-MM-dd
     */
    public static String timeStampToDay(long time) {
        // The timestamp is formatted in the device's default time zone.
        return new SimpleDateFormat(DAY).format(new Date(time));
    }

    /**
     * Returns null for null or unparseable text, so callers can treat bad input as a failed
     * comparison instead of catching exceptions.
     */
    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
