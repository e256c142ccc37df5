/*
 * Thin wrappers over the system vibrator service: one starts a pattern, the other stops it, and
 * both do nothing when the service is not available.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */
public class VirateUtil {

    /** pattern 为 等待/震动 交替的毫秒数，repeat 为重复开始的下标，-1 不重复 */
    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    /**
     * Stops any running vibration, including a repeating pattern started by vibrate.
     */
    public static void virateCancle(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
