/*
 * Changes an Activity window's status bar through window flags and the decor view's system UI
 * flags. Each method reads the current flags and changes only its own bits, so colour and text
 * mode can be set in either order without undoing each other. fullScreen works separately, through
 * the window's FLAG_FULLSCREEN.
 */
package com.app.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色与文字颜色
 */
public class StatusBarHelper {

    /** color 为颜色值；translucent 为 true 时内容延伸到状态栏下 */
    public static void setStatusBarColor(Activity activity, int color, boolean translucent) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds and must not be translucent for
        // setStatusBarColor to take effect, so the translucent flag is cleared and the drawing
        // flag added first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            // LAYOUT_FULLSCREEN lets content draw under the bar, and LAYOUT_STABLE keeps insets
            // fixed while bars show or hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** colorRes 为颜色资源 id */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity == null) {
            return;
        }
        // Resolves the resource to a colour value first and always clears the layout flags, so
        // content stays below the bar.
        setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes), false);
    }

    /** dark 为 true 时状态栏文字为深色 */
    public static void setStatusBarTextMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // The light-status-bar flag draws dark icons and text, for use on pale bar colours.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** 深色状态栏文字 */
    public static void setStatusBarDarkMode(Activity activity) {
        setStatusBarTextMode(activity, true);
    }

    /** 浅色状态栏文字 */
    public static void setStatusBarLightMode(Activity activity) {
        setStatusBarTextMode(activity, false);
    }

    /** 全屏（隐藏状态栏） */
    public static void fullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
