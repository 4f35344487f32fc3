/*
 * Turns a timestamp into a Chinese relative-time label, from "just now" through minutes, hours,
 * days, months and years ago.
 */
package com.nortebex.android;

public class TimeUtils {

    final static private long SECOND_MILLIS = 1 * 1000;
    final static private long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    final static private long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    final static private long DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Months are a fixed 30 days and years are 360 days. So 365 days ago reads as one year, and
     * 359 days reads as eleven months.
     */
    final static private long MONTH_MILLIS = 30 * DAY_MILLIS;
    final static private long YEAR_MILLIS = 12 * MONTH_MILLIS;

    public static String getTimeAgo(long time) {
        // Values below 10^12 are taken as seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= SECOND_MILLIS;
        }
        long now = System.currentTimeMillis();
        // Future times and non-positive inputs fall back to the just-now label.
        if (time > now || time <= 0) {
            return "刚刚";
        }

        final long diff = now - time;
        String v;
        if (diff < MINUTE_MILLIS) {
            v = "刚刚";
        } else if (diff < HOUR_MILLIS) {
            // Integer division truncates, so 119 seconds gives 1 minute.
            v =  (diff / MINUTE_MILLIS)+"分钟前";
        } else if (diff < DAY_MILLIS) {
            v =  (diff / HOUR_MILLIS)+"小时前";
        } else if (diff < MONTH_MILLIS) {
            v =  (diff / DAY_MILLIS)+"天前";
        } else if (diff < YEAR_MILLIS) {
            v =  (diff / MONTH_MILLIS)+"月前";
        } else {
            v = (diff / YEAR_MILLIS)+"年前";
        }
        return v;
    }

}
