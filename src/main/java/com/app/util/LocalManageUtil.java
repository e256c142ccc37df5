/*
 * Stores the chosen language as an int in the package-named preferences and turns it into a Locale
 * when asked. setLocal changes the JVM default locale and returns a new context whose
 * configuration carries that locale. Callers must use the returned context, because the one passed
 * in is left unchanged.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 应用语言：0 跟随系统，1 简体中文，2 英文
 */
public class LocalManageUtil {
    private static final String KEY = "language_select";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveSelectLanguage(Context context, int select) {
        sp(context).edit().putInt(KEY, select).apply();
    }

    private static Locale getSelectLocale(Context context) {
        // Unknown stored values, such as 3, fall through to the system locale just as 0 does.
        switch (sp(context).getInt(KEY, 0)) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.ENGLISH;
            default:
                return Resources.getSystem().getConfiguration().locale;
        }
    }

    /** 当前语言，如 zh、en */
    public static String getLocalSaveLanguage(Context context) {
        return getSelectLocale(context).getLanguage();
    }

    /** 把选择的语言应用到 context，返回要使用的 context */
    public static Context setLocal(Context context) {
        Locale locale = getSelectLocale(context);
        Locale.setDefault(locale);
        // Copies the current configuration so that only the locale differs.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
