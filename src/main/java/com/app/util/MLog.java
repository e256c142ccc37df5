/*
 * Static logging front for android.util.Log. The one-argument forms use the tag "app", the levels
 * i, d and v depend on the debug switch, and r and httpLog write at info level under their own
 * tags.
 */
package com.app.util;

import android.util.Log;

/**
 * 日志工具：debug 关闭时 i/d/v 不输出，e/w 始终输出；r 为运行记录，httpLog 为网络日志。
 */
public class MLog {
    /**
     * Public and mutable, so any code can switch verbose output on at runtime; it is read on every
     * i, d and v call.
     */
    public static boolean debug = false;
    private static final String TAG = "app";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void r(String msg) {
        r("run", msg);
    }

    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void httpLog(String tag, String msg) {
        // The tag is prefixed, so tag "Login" logs under "httpLogin".
        Log.i("http" + tag, String.valueOf(msg));
    }
}
