/*
 * Static helpers with no shared state. Two formatters turn epoch values into display text. A
 * parser reads an image's width and height from its size string. Two calls check and change
 * whether the app's task is in front, and setTopApp consults isRunningForeground first unless
 * force is set.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.app.model.protocol.bean.Image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间格式、图片尺寸与前后台相关的工具
 */
public class BaseUtil {

    /** seconds 为秒 */
    public static String getTimeStr(long seconds, String pattern) {
        // Date takes milliseconds, hence the factor of 1000. A new SimpleDateFormat is built on
        // every call because that class is not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** 聊天时间（毫秒）：今天 HH:mm，昨天 昨天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm */
    public static String getP2PChatTime(long millis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time.getTime());
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // The day difference is computed only within the same calendar year. A time from an
            // earlier year always gets the full date form. A later day in this year gives a
            // negative difference and falls to MM-dd. Example: now is day 69 and the time is day
            // 68, so days is 1 and the result reads "昨天 14:05".
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            } else if (days == 1) {
                return "昨天 " + hm;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time.getTime());
    }

    /** 图片宽高，size 形如 "宽*高"，无法解析时为 {0, 0} */
    public static int[] getSize(Image image) {
        int[] size = new int[]{0, 0};
        if (image == null || TextUtils.isEmpty(image.getSize())) {
            return size;
        }
        // Lower-casing lets '*', 'x' and 'X' all split the text. Example: "720X1280" splits into
        // "720" and "1280", giving {720, 1280}. Text such as "720" gives one part and stays {0,
        // 0}.
        String[] parts = image.getSize().toLowerCase(Locale.US).split("[*x]");
        if (parts.length == 2) {
            try {
                size[0] = Integer.parseInt(parts[0].trim());
                size[1] = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                size[0] = 0;
                size[1] = 0;
            }
        }
        return size;
    }

    /** 应用是否在前台 */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly like the package is checked; other processes of the
            // app, with a suffixed name, do not count.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** 把应用的任务栈移到前台；force 为 false 时已在前台则不动 */
    public static void setTopApp(Context context, boolean force) {
        if (context == null || (!force && isRunningForeground(context))) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        // Only the first app task is moved to the front, because the loop returns at once. An
        // empty task list does nothing.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.moveToFront();
            return;
        }
    }
}
