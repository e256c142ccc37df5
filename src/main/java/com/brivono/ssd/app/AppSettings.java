/*
 * Holds static, mutable settings that YApplication copies into its AppConfig at startup, so a
 * value changed here only takes effect if it is changed before that copy runs.
 */
package com.brivono.ssd.app;

import com.brivono.ssd.R;

/**
 * APP设置信息
 */
public class AppSettings {

    //app名称
    public static String appCode = "YOUR_APP_CODE";
    //bugly id
    public static String buglyId = "";
    //构建时间
    public static String buildAt = "";
    //集成的SDK
    public static String sdks = "weixin,alipay_sdk,google";

    public static String reserved = "";

    public static boolean debug = false;

    public static String wxAppId = "YOUR_WECHAT_APP_ID";
    public static String wxAppSecret = "YOUR_WECHAT_APP_SECRET";
    public static String qqAppId = "";


    /**
     * The comma-separated text is split into an array, and YApplication passes that array as
     * AppConfig.urls.
     */
    public static String[] urls = ("aHR0cHM6Ly9hcGkuMzY1eXVhbmZlbi5jbi8=,aHR0cHM6Ly9hcGkudG9uZ2NoZW5nOTk5LmNu").split(",");

    //最大通知个数
    public static int notificationCount = 3;
    //通知栏图标
    public static int notificationIcon = R.mipmap.ic_launcher;
}
