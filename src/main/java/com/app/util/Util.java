package com.app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class Util {
    private static JSONObject analysisZipJson = null;

    private static Context context() {
        return RuntimeData.getInstance().getContext();
    }

    // ---------------------------------------------------------------- 网络

    public static boolean isNetworkAvailable() {
        Context context = context();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWIFIConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // ---------------------------------------------------------------- 地址

    /** 应用自带的服务器地址设置：application 的 meta-data "url"，没有时为空串 */
    public static String getUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString("url") != null) {
                return metaData.getString("url");
            }
        } catch (Exception e) {
            MLog.e("util", "getUrl:" + e.getMessage());
        }
        return "";
    }

    /** 带 http(s):// 的完整地址 */
    public static boolean isURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return (url.startsWith("http://") || url.startsWith("https://")) && !TextUtils.isEmpty(getHost(url));
    }

    /** 不带协议的域名地址，如 www.a.com/b */
    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.startsWith("/") && Patterns.WEB_URL.matcher(url).matches();
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = new URI(url.trim()).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isBase64(String str) {
        if (TextUtils.isEmpty(str) || str.length() % 4 != 0) {
            return false;
        }
        return str.matches("^[A-Za-z0-9+/\\r\\n]+={0,2}$");
    }

    // ---------------------------------------------------------------- 设备

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            if (!NUtil.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(int slot, Context context) {
        try {
            if (!NUtil.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备标识上报前的编码（Base64） */
    public static String codeExchage(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    // ---------------------------------------------------------------- 应用

    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWeChatAppInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isInstallAliPAy(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isActivityUseable(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static String getResString(int resId) {
        return context().getString(resId);
    }

    /** 打开系统网络设置，结果回到当前 Activity 的 onActivityResult(requestCode) */
    public static void openSetting(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        }
    }

    /** 打开安装界面 */
    public static void openAPK(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** WebView 在非主进程中使用单独的数据目录 */
    public static void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null && !processName.equals(context.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            MLog.e("util", "getFromAssets:" + fileName + " " + e.getMessage());
            return "";
        }
    }

    /** 解析主题包里的 dist/app.json，不存在时返回 null */
    public static synchronized JSONObject getAnalysisZipJson() {
        String path = WeexUtil.getWeexJsPath() + "/dist/app.json";
        if (!FileUtil.isFileExists(path)) {
            analysisZipJson = null;
            return null;
        }
        if (analysisZipJson == null) {
            try {
                analysisZipJson = JSON.parseObject(WeexUtil.loadLocalFile(path));
            } catch (Exception e) {
                MLog.e("util", "app.json:" + e.getMessage());
            }
        }
        return analysisZipJson;
    }

    // ---------------------------------------------------------------- 其他

    public static NotificationChannel getNotificationChannelOne() {
        return new NotificationChannel(context().getPackageName() + ".download", "download", NotificationManager.IMPORTANCE_HIGH);
    }

    /** 剩余时间：不足一分钟显示秒，否则显示分和秒 */
    public static String formatTime(int seconds, String secondUnit, String minuteUnit) {
        if (seconds < 60) {
            return seconds + secondUnit;
        }
        return (seconds / 60) + minuteUnit + (seconds % 60) + secondUnit;
    }

    /** 速度，单位字节/秒 */
    public static String formatSpeed(long speed) {
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", speed / 1024f / 1024f);
        } else if (speed >= 1024) {
            return String.format(Locale.US, "%.1fKB/s", speed / 1024f);
        }
        return speed + "B/s";
    }

    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
