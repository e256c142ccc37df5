/*
 * Holds the app's settings as public fields, which the Application sets after construction. The
 * constructor itself fills only the version and the channel. Other classes read the settings
 * through RuntimeData.getAppConfig. setDebug also switches MLog's global debug flag.
 */
package com.app.model;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.controller.AccountController;
import com.app.receiver.NoticeMessageReceiver;
import com.app.util.MLog;

/**
 * Settings of the app, filled by the Application before RuntimeData.init. Version and channel are
 * read from the package.
 */
public class AppConfig {
    public String[] urls;// Base64 server addresses
    public String xCode;
    /**
     * Stays empty when the manifest has no UMENG_CHANNEL meta-data.
     */
    public String channel = "";
    public String sdks;
    public String buildAt;
    public int version_code;
    public String version_name;
    public Class<? extends Activity> startActivity;
    public Class<? extends Activity> mainActivity;
    public String mainPage;
    public Class<? extends Service> service;
    public boolean isForegroundService = false;
    public boolean isKeepScreenOn = false;
    public boolean darkStatusBarTitle = false;
    public AccountController appFunctionRouter;
    public WeChatConfig weChatConfig;
    public QQConfig qqConfig;
    public Class<? extends NoticeMessageReceiver> messageReceiver;
    public int iconResourceId;
    public String shortcutClassName;
    public int notificationCount;
    public int notificationIcon;
    public String buglyId;
    public String strPubK;
    public String agoraId;
    public boolean httpdns = false;
    public boolean useOtherLocationSDK = false;
    public String imagePluginVersion;
    public boolean useZip = false;// theme package downloaded as a zip
    public boolean dynamicTab = false;// main tabs taken from the theme package
    public String[] backBlockedUrls;// web pages whose back key does not go back

    private boolean debug = false;

    public AppConfig(Context context) {
        try {
            // Version code and name come from the installed package. If the lookup fails, the
            // error is only logged, leaving version_code 0, version_name null and channel empty.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_code = info.versionCode;
            version_name = info.versionName;
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null && app.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf keeps the value usable if the manifest meta-data was stored as a
                // number rather than a string.
                channel = String.valueOf(app.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("AppConfig", e.getMessage());
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        // MLog.debug is static, so this switches logging for the whole process.
        MLog.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    public String getBase_xcode() {
        return xCode;
    }

    public boolean isUseZip() {
        return useZip;
    }

    public boolean isDynamicTab() {
        return dynamicTab;
    }

    public boolean isBackBlocked(String url) {
        // A null list or a null url blocks nothing.
        if (backBlockedUrls == null || url == null) {
            return false;
        }
        for (String blocked : backBlockedUrls) {
            // Matches by prefix: an entry "page/pay" blocks both "page/pay" and "page/pay/done".
            if (url.startsWith(blocked)) {
                return true;
            }
        }
        return false;
    }

    /**
     * App id and secret for WeChat.
     */
    public static class WeChatConfig {
        public String appid;
        public String secret;

        public WeChatConfig(String appid, String secret) {
            this.appid = appid;
            this.secret = secret;
        }
    }

    public static class QQConfig {
        public String appid;

        public QQConfig(String appid) {
            this.appid = appid;
        }
    }
}
