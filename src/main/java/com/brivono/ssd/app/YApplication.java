/*
 * Application subclass that sets up the app only in the main process. There it builds an AppConfig
 * from AppSettings values, fixed activity, service and receiver classes and a few literal flags,
 * then hands that config to Controllers.app().init together with the BaseRuntimeData singleton. A
 * process whose name cannot be found, or differs from the package name, returns right after
 * super.onCreate and skips all of this. LocalManageUtil.setLocal runs when the base context is
 * attached and again on every configuration change.
 */
package com.brivono.ssd.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.app.controller.BaseApplication;
import com.app.controller.Controllers;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.receiver.NotificationReceiver;
import com.app.service.CoreService;
import com.app.util.BaseConst;
import com.app.util.LocalManageUtil;
import com.app.util.Util;
import com.facebook.stetho.Stetho;
import com.brivono.ssd.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.navigation.AppNavigator;

import java.util.List;

public class YApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes started from the same package also run onCreate, so the pid is resolved
        // to a process name and compared with the package name.
        String processName = getProcessName(this, android.os.Process.myPid());
        // A null or empty name means the pid was not found in the running-process list, or the
        // list was null, and no setup runs.
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        if (!processName.equals(Util.getPackageName(getBaseContext()))) {
            return;
        }

        // Only on API levels above 23 a VM policy built from a new builder replaces the process's
        // current VM policy.
        if (Build.VERSION.SDK_INT > 23) {
            StrictMode.VmPolicy.Builder localBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(localBuilder.build());
            localBuilder.detectFileUriExposure();
        }
        // Every field is filled in before the config is passed to init at the end of this method.
        AppConfig appConfig = new AppConfig(this);
        appConfig.urls = AppSettings.urls;
        appConfig.xCode = AppSettings.appCode;
        appConfig.buildAt = AppSettings.buildAt;
        appConfig.sdks = AppSettings.sdks;
        appConfig.messageReceiver = NotificationReceiver.class;
        appConfig.iconResourceId = R.mipmap.ic_launcher_round;
        appConfig.shortcutClassName = LauncherActivity.class.getName();
        appConfig.startActivity = LauncherActivity.class;
        appConfig.service = CoreService.class;
        appConfig.isForegroundService = true;
        appConfig.setDebug(AppSettings.debug);
        appConfig.buglyId = AppSettings.buglyId;
        appConfig.notificationCount = AppSettings.notificationCount;
        appConfig.notificationIcon = AppSettings.notificationIcon;
        appConfig.appFunctionRouter = new AppNavigator();
        appConfig.mainActivity = MainActivity.class;
        appConfig.qqConfig = new AppConfig.QQConfig(AppSettings.qqAppId);
        appConfig.weChatConfig = new AppConfig.WeChatConfig(AppSettings.wxAppId, AppSettings.wxAppSecret);
        appConfig.strPubK = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3A3vW9M3XC6JHjJWITtElvWJtGI8evPhH1h7TDnZNkZ2MbXU6zpBqkfg4t04mrm7SnWFwRIrbVUAZ6swzvVJYM4b9O4ZqyvBePJa6enmZVEGI+UitJa1bTmABskHPeWgN+iqVrVNYRVkhIOHySco5WPfw4toOF7n1solxupS/z7HRzhjEJPaLfB8oWLIX5mMN0EKn9Sbrpon6ByKzfoSxXbwxcujjCnxLusxM3K+1hrGFFuNEqgekckq9RRvNVZTVoCUxGrZ32K72QoUNqUH/CoC43a/hTSFPqrt+d4eA5ODljUp6R0uVlN/lRKTgqqpIYjTc+LjjS6MyQoLtwBRrwIDAQAB";
        appConfig.agoraId = BaseConst.AGORA_APP_ID;
        appConfig.httpdns = true;
        appConfig.useOtherLocationSDK = true;
        appConfig.darkStatusBarTitle = false;
        appConfig.imagePluginVersion = "1.0.0";
        // Called last, after every config field is set, with the application, the config and the
        // runtime-data singleton.
        Controllers.app().init(this, appConfig, BaseRuntimeData.getInstance());
        // AppSettings.debug is read at this moment, so changing it after onCreate does not start
        // Stetho.
        if (AppSettings.debug) {
            Stetho.initializeWithDefaults(this);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The incoming base context goes to LocalManageUtil.setLocal right after it is attached,
        // before onCreate runs.
        LocalManageUtil.setLocal(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is applied again to the application context on every configuration change, so
        // a change such as a system language switch is followed by the app's own setting.
        LocalManageUtil.setLocal(getApplicationContext());
    }

    /**
     * Scans getRunningAppProcesses for the entry whose pid matches. It returns null when the list
     * is null or when no entry matches, and onCreate treats both cases as "not the main process".
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
