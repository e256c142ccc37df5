/*
 * Stand-in for Umeng's analytics SDK (a statistics service; the served jar fails the JVM's bytecode
 * verifier under Robolectric): page and event statistics are accepted and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String event, String value) {
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
    }
}
