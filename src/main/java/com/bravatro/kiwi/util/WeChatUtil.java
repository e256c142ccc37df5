/*
 * Two static helpers: one checks by package name whether WeChat is installed, and the other puts
 * plain text on the clipboard using the application context held by RuntimeData.
 */
package com.bravatro.kiwi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.model.RuntimeData;

/**
 * 微信相关的小工具
 */
public class WeChatUtil {

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvailable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which the
            // catch turns into false.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyText(String text) {
        // Using the app-wide context means callers need no Context of their own.
        Context context = RuntimeData.getInstance().getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
