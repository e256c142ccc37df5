/*
 * Process-wide state held in one instance. init stores the context and config, builds the
 * UrlManager from the config's urls and restores the login flag. After that, the session getters
 * and setters read and write the app's SharedPreferences through SPManager. initLazy registers a
 * connectivity receiver that runs each waiting NetCallback once when the network comes back. exit
 * unregisters the receiver and drops the callbacks and the current activity, which lets initLazy
 * register again later.
 */
package com.app.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.controller.UrlController;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.bean.Location;
import com.app.util.BaseConst;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.widget.NetCallback;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the running app: context and config, server urls, session (sid, user id, login),
 * network state with the callbacks waiting for it, the current activity. Flags that must outlive
 * the process are kept in the app's SharedPreferences.
 */
public class RuntimeData {
    private static RuntimeData instance = null;

    /**
     * Created on the first call, with every field at its default until init runs. setInstance
     * replaces it.
     */
    public static RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public static void setInstance(RuntimeData runtimeData) {
        instance = runtimeData;
    }

    public boolean isInit = false;
    public boolean isLogin = false;
    /**
     * Starts true and is brought up to date only once initLazy runs.
     */
    public boolean isNetUsable = true;
    public boolean isUpdatingTemplate = false;
    public UrlManager urlManager = null;

    private Context context = null;
    private AppConfig appConfig = null;
    private SPManager sp = null;
    private AppCompatActivity currentActivity = null;
    private String currentClassName = null;
    private boolean back = false;
    private Location location = null;
    private long appSessionStartAt = 0;
    private UrlController weexAdapter = null;
    private BroadcastReceiver netReceiver = null;
    private final Map<String, NetCallback> netCallbacks = new HashMap<>();

    /**
     * Must run before any method that uses sp, urlManager or appConfig, because those are null
     * until then.
     */
    public void init(Context context, AppConfig config) {
        this.context = context;
        this.appConfig = config;
        this.sp = SPManager.getInstance(context);
        this.urlManager = new UrlManager(config.urls, context);
        this.isLogin = sp.getBoolean("login_status");
        this.isInit = true;
    }

    /**
     * Starts watching the network; when it comes back, the waiting callbacks run once each.
     */
    public void initLazy() {
        // Registers only once, and only after init has supplied a context.
        if (netReceiver != null || context == null) {
            return;
        }
        // Reads the current state first, so the first broadcast compares against a real value
        // rather than the default.
        isNetUsable = Util.isNetworkAvailable();
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean usable = Util.isNetworkAvailable();
                // Only a change from unusable to usable counts. false then true fires the
                // callbacks; true then true, or a loss of network, does not.
                boolean restored = usable && !isNetUsable;
                isNetUsable = usable;
                if (restored) {
                    notifyNetCallbacks();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // API 33 and above take an export flag, and the receiver is kept private to the app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(netReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(netReceiver, filter);
        }
    }

    private void notifyNetCallbacks() {
        List<NetCallback> callbacks;
        synchronized (netCallbacks) {
            // Copying and clearing under the lock, then calling outside it, runs each callback
            // once per restore. A callback can also register again for the next restore without
            // changing the map while it is being walked.
            callbacks = new ArrayList<>(netCallbacks.values());
            netCallbacks.clear();
        }
        for (NetCallback callback : callbacks) {
            callback.netCallback();
        }
    }

    public void registerNetCallback(String key, NetCallback callback) {
        synchronized (netCallbacks) {
            // One callback per key: registering the same key again replaces the earlier one.
            netCallbacks.put(key, callback);
        }
    }

    public void unRegisterNetCallback(String key) {
        synchronized (netCallbacks) {
            netCallbacks.remove(key);
        }
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public String getURL(String path) {
        return getURL(path, false);
    }

    public String getURL(String path, boolean ssl) {
        // Throws if init has not created urlManager.
        return urlManager.getURL(path, ssl);
    }

    public String getCurrentServerUrl() {
        return urlManager.currentUrl;
    }

    public String getCommonFieldString() {
        return HTTPCaller.Instance().getCommonFieldString();
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity activity) {
        this.currentActivity = activity;
    }

    public CoreActivity getCurrentCoreActivity() {
        // Null when there is no current activity or it is not a CoreActivity.
        return currentActivity instanceof CoreActivity ? (CoreActivity) currentActivity : null;
    }

    public void setCurrentClassName(String name) {
        this.currentClassName = name;
    }

    /**
     * True while the app is in the background.
     */
    public boolean getBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean hasShownPrivacyPolicyDialog() {
        return sp.getBoolean(BaseConst.HASAGREE_PRIVACY_POLICY);
    }

    public void setShownPrivacyPolicyDialog(boolean agreed) {
        sp.putBoolean(BaseConst.HASAGREE_PRIVACY_POLICY, agreed);
    }

    public boolean getLoginStatus() {
        return isLogin;
    }

    public void setLoginStatus(boolean status) {
        isLogin = status;
        // Kept both in memory and in preferences, so init restores it on the next launch.
        sp.putBoolean("login_status", status);
    }

    /**
     * The session id, or null when there is none.
     */
    public String getSid() {
        String sid = sp.getString("sid");
        // An empty stored sid is treated as no session.
        return TextUtils.isEmpty(sid) ? null : sid;
    }

    public void setSid(String sid) {
        sp.putString("sid", sid);
    }

    /**
     * Push client id of this device, as the push service handed it out (none before it started).
     */
    public String getCid() {
        return PushManager.getInstance().getClientid(context);
    }

    public String getUserId() {
        return sp.getString("user_id");
    }

    public void setUserId(String userId) {
        sp.putString("user_id", userId);
    }

    /**
     * True once the device was activated on the server.
     */
    public boolean isAct() {
        return sp.getBoolean("is_act");
    }

    public void setAct(boolean act) {
        sp.putBoolean("is_act", act);
    }

    /**
     * True until the first run was handled (setAppFirstRun(true)).
     */
    public boolean isAppFirstRun() {
        // Inverted: the stored key stays false until setAppFirstRun(true), so a fresh install
        // reports true.
        return !sp.getBoolean("app_first_run");
    }

    public void setAppFirstRun(boolean handled) {
        sp.putBoolean("app_first_run", handled);
    }

    /**
     * 0 = external storage writable, 1 = app's external files dir, 2 = no external storage.
     */
    public void setStoreType(int type) {
        // Stored as a long.
        sp.putLong("store_type", type);
    }

    public String getThemeVersion() {
        // Returns "0" until a theme version has been saved.
        return sp.getString("theme_version", "0");
    }

    public void setThemeVersion(String version) {
        sp.putString("theme_version", version);
    }

    /**
     * Theme of the downloaded theme package, or null when the app uses none.
     */
    public ThemeConfig getThemeConfig() {
        // Null unless the config uses a zip theme package. The JSON is read and converted anew on
        // each call.
        if (appConfig == null || !appConfig.isUseZip()) {
            return null;
        }
        JSONObject json = Util.getAnalysisZipJson();
        return json == null ? null : json.toJavaObject(ThemeConfig.class);
    }

    public UrlController getWeexAdapter() {
        // Created on first use and then kept for the life of this instance.
        if (weexAdapter == null) {
            weexAdapter = new WeexAdapter();
        }
        return weexAdapter;
    }

    public void updateLocation(Location location) {
        this.location = location;
    }

    public void addStatisticalEvent(String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }

    public void addStatisticalEvent(String event, Map<String, String> values) {
        MobclickAgent.onEvent(context, event, values);
    }

    /**
     * Marks the start of an app session (the launch screen).
     */
    public void newAppSession() {
        // Only the start time is stored.
        appSessionStartAt = System.currentTimeMillis();
    }

    /**
     * Makes the app's storage directories once storage may be written.
     */
    public void afterHadWritePermission() {
        FileUtil.makeDir(FileUtil.getCachePath());
        FileUtil.makeDir(FileUtil.getFilePath());
        FileUtil.makeDir(FileUtil.getImageCachePath());
    }

    public void exit() {
        MLog.i("RuntimeData", "exit");
        // Setting netReceiver back to null lets initLazy register a fresh receiver after a later
        // init.
        if (netReceiver != null) {
            context.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        synchronized (netCallbacks) {
            netCallbacks.clear();
        }
        currentActivity = null;
        isInit = false;
    }
}
