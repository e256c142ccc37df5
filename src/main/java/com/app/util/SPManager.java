/*
 * Keeps one shared instance around the preferences file named after the package.
 * getInstance(Context) builds or replaces the instance, and the no-argument getInstance returns
 * whichever was built last. All writes use apply, so they reach memory at once and disk in the
 * background.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences（文件名为包名）。getInstance(Context) 初始化后 getInstance() 可用。
 */
public class SPManager {
    private static SPManager instance;
    private final Context context;
    private final SharedPreferences sp;

    private SPManager(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized SPManager getInstance(Context context) {
        // Falls back to the given context when it has no application context, so the instance
        // holds the longest-lived context available.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different context replaces the instance. Both read the same package-named file, so
        // stored values carry over.
        if (instance == null || instance.context != app) {
            instance = new SPManager(app);
        }
        return instance;
    }

    public static SPManager getInstance() {
        // Returns null until getInstance(Context) has run at least once.
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
