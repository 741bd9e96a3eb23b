/*
 * Turns a seconds timestamp into relative text by whole minutes elapsed.
 */
package me.weyye.todaynews.utils;

import android.text.TextUtils;

/**
 * 把秒级时间戳转成“刚刚”“N分钟前”“N小时前”“N天前”，更早的显示日期。
 */
public class DateUtils {
    public static String getShortTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Expects seconds since the epoch. Non-digit text makes Long.parseLong throw.
        long millis = Long.parseLong(time) * 1000;
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Integer division drops the remainder: 150 minutes gives 2小时前.
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return TimeUtil.getDateTimeFromMillisecond(millis);
    }
}
