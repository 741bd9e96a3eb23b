/*
 * Formats epoch milliseconds into fixed-pattern strings and parses "yyyy-MM-dd HH:mm:ss" text
 * back. Each call builds its own SimpleDateFormat, so no formatter is shared between threads. All
 * methods use the default time zone.
 */
package me.weyye.todaynews.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 实现时间的转换
 */
public class TimeUtil {
    /**
     * Short display form without the year; a null Long throws NullPointerException when unboxed
     * for Date.
     */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date date = new Date(millisecond);
        String dataTimes = simpleDateFormat.format(date);

        return dataTimes;
    }

    public static String getFromMillisecond(Long millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date(millisecond);
        String dataTimes = simpleDateFormat.format(date);

        return dataTimes;
    }

    /**
     * Parses full date-time text and reformats it through getDateTimeFromMillisecond, dropping the
     * year and seconds. Unparseable text returns "" instead of throwing.
     */
    public static String getSeconds(String time) {
        String times = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            Date d;
            d = sdf.parse(time);

            long millionSeconds;
            millionSeconds = d.getTime();
            times = getDateTimeFromMillisecond(millionSeconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return times;
    }

    /**
     * The pattern has no spaces or colons, so the result can be used in a file name.
     */
    public static String getSavePicTimeFromMillisecond(Long millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        Date date = new Date(millisecond);
        String dataTimes = simpleDateFormat.format(date);

        return dataTimes;
    }

    /**
     * 将字符串转为时间戳
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        // Unlike the other patterns, this one uses the default locale. The result is epoch
        // milliseconds as text, and bad input throws ParseException to the caller.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }
}
