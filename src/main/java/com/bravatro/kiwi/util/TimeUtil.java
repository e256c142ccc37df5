/*
 * Formats counts of seconds as clock-style or labelled durations, and converts between
 * second-based Unix timestamps and date strings. The formatters choose a layout from the size of
 * the value, and padTwoDigits zero-pads each part. The date conversions use the JVM's default time
 * zone and locale.
 */
package com.bravatro.kiwi.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String formatDuration(long time) {
        // The layout grows with the value: 59 gives "00:59", 3725 gives "01:02:05", and 90061
        // gives "01天01:01:01"; the day count is not limited to two digits.
        if (time < 60) {
            return padTwoDigits(0) + ":" + padTwoDigits(time);
        }
        // Below an hour, minutes are not split into hours, so 3599 gives "59:59".
        if (time < 60 * 60) {
            return padTwoDigits(time / 60) + ":" + padTwoDigits(time % 60);
        }
        if (time < 60 * 60 * 24) {
            return padTwoDigits((time / 60) / 60) + ":" + padTwoDigits((time / 60) % 60) + ":" + padTwoDigits(time % 60);
        }
        if (time >= 60 * 60 * 24) {
            return padTwoDigits(((time / 60) / 60) / 24) + "天" + padTwoDigits(((time / 60) / 60) % 24) + ":" + padTwoDigits((time / 60) % 60) + ":" + padTwoDigits(time % 60);
        } else {
            return "--";
        }
    }

    public static String formatDurationText(long time, String unit) {
        // Uses the same thresholds as formatDuration but with unit words: 90 gives "01分30秒" and
        // 3725 gives "01小时02分05秒"; the day form uses 时 in place of 小时.
        if (time < 60) {
            return padTwoDigits(0) + "分" + padTwoDigits(time) + "秒";
        }
        if (time < 60 * 60) {
            return padTwoDigits(time / 60) + "分" + padTwoDigits(time % 60) + "秒";
        }
        if (time < 60 * 60 * 24) {
            return padTwoDigits((time / 60) / 60) + "小时" + padTwoDigits((time / 60) % 60) + "分" + padTwoDigits(time % 60) + "秒";
        }
        if (time >= 60 * 60 * 24) {
            return padTwoDigits(((time / 60) / 60) / 24) + "天" + padTwoDigits(((time / 60) / 60) % 24) + "时" + padTwoDigits((time / 60) % 60) + "分" + padTwoDigits(time % 60) + "秒" ;
        } else {
            return "--";
        }

    }

    public static String padTwoDigits(long num) {
        // Pads by string length, so 7 becomes "07", while 123 stays "123" and -5 stays "-5"
        // because its text already has two characters.
        if (String.valueOf(num).length() < 2) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }

    public static Integer toUnixTime(String time) {
        int times = 0;
        try {
            // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form, and any
            // failure leaves times at 0; milliseconds are divided down to seconds before the int
            // cast.
            times = (int) (Timestamp.valueOf(time).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A return of 0 therefore means either a failure or an input exactly at the epoch.
        if (times == 0) {
            System.out.println("String转10位时间戳失败");
        }
        return times;
    }
    //将秒级时间戳格式化为 yyyy-MM-dd HH:mm:ss
    public static String formatDateTime(long recordsDatetime) {
        return formatTime(recordsDatetime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Shared by parseDateTime and formatTime; each sets its own pattern, and SimpleDateFormat is
     * not thread-safe.
     */
    private static SimpleDateFormat sdf;

    public static Date parseDateTime(String datetime) {
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Returns null when the text does not match yyyy-MM-dd HH:mm:ss.
            return sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    //按指定格式格式化秒级时间戳
    public static String formatTime(long recordsDatetime, String pattern) {
        sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        // The input is in seconds, so 1 becomes 1000 ms before formatting.
        Date datetime = new Date(recordsDatetime * 1000L);
        return sdf.format(datetime);
    }

}
