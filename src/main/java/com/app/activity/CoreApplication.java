/*
 * Tracks whether the app is in the foreground or the background by counting started activities
 * through lifecycle callbacks registered in onCreate, and reports each change through the
 * subclass's reportAppStatus. A change is recorded only after RuntimeData is initialised and
 * either the privacy dialog has been shown or the user is logged in. Pending states sit in a
 * lock-guarded list that holds at most one entry, and a reporting flag keeps a single request in
 * flight. A failed report is retried at once or when the network returns, and a successful one
 * sends whatever was queued meanwhile. Returning to the foreground also cancels notifications and
 * may refresh the location.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.app.controller.ControllerRegistry;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Location;
import com.app.permission.PermissionChecker;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.MessageNotifier;
import com.app.widget.NetCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class CoreApplication extends Application {
    /**
     * Set in onCreate, so getApplication returns null until the application has been created.
     */
    private static CoreApplication _instance;
    /**
     * Pending state to report, where true means background; appStatus clears the list before
     * adding, so it never holds more than one entry.
     */
    private List<Boolean> status;
    private ReentrantLock statusLock;
    /**
     * True from the moment a report starts until its result callback or the network callback
     * clears it; while it is set, appStatus only queues changes and sends nothing.
     */
    private boolean isAppStatusReporting;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Count of activities started but not yet stopped; only the transitions from 0 to 1 and
        // from 1 to 0 change the app state.
        private int activityStartCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // 判断程序是否在前台
            if (activityStartCount == 1) {
                // 从后台返回到前台
                becomeActive();
            } else {
                // Another activity started while the app is already visible. If RuntimeData still
                // says background, for example because becomeActive skipped it while the screen
                // was off, this corrects it to foreground.
                check(false);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            // 判断程序是否在后台
            if (activityStartCount == 0) {
                // 从前台返回到后台
                enterBackground();
            } else {
                // Stopping one of several started activities leaves the app visible, so any stale
                // background flag is corrected to foreground.
                check(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        status = new ArrayList<Boolean>();
        statusLock = new ReentrantLock();
    }

    public static CoreApplication getApplication(){
        return _instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Util.webviewSetPath(base);
    }

    public void enterBackground() {
        if (RuntimeData.getInstance().isInit && (RuntimeData.getInstance().hasShownPrivacyPolicyDialog() || RuntimeData.getInstance().isLogin)) {
            // 从前台返回到后台
            RuntimeData.getInstance().setBack(true);
            // back is true and again is false, so this replaces whatever state was still pending.
            appStatus(true, false);
        }
    }

    /**
     * 应用回到前台后的第一个activity调用该方法，判断锁屏
     */
    public void becomeActive() {
        if (RuntimeData.getInstance().isInit && (RuntimeData.getInstance().hasShownPrivacyPolicyDialog() || RuntimeData.getInstance().isLogin)) {


            // The foreground state is recorded only while the screen is interactive; otherwise the
            // back flag stays set, and a later activity start or stop calls check(false) to try
            // again.
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager.isInteractive()) {

                RuntimeData.getInstance().setBack(false);
                appStatus(false, false);
            }

            // Runs whether or not the screen is interactive, as long as the init and privacy guard
            // passed.
            updateLocation();
        }
    }

    /***
     * 校正状态
     * @param correct true 校正为后台，false 校正为前台
     */
    public void check(boolean correct) {
        // Does nothing when the back flag already matches the requested state.
        if (correct) {
            if (!RuntimeData.getInstance().getBack()) {
                MLog.r("纠正状态:前台->后台");
                enterBackground();
            }
        } else {
            if (RuntimeData.getInstance().getBack()) {
                MLog.r("纠正状态:后台->前台");
                becomeActive();
            }
        }
    }

    /**
     * APP状态 每次变更，立马入栈。判断当前是否有变更需要上报
     * 0:后台
     * 1:前台
     *
     * @param back true/false   后台/前台
     */
    private void appStatus(boolean back, boolean again) {
        statusLock.lock();
        // A fresh change (again false) always replaces the pending state. A retry (again true)
        // re-queues its value only when nothing newer is pending. Example: a foreground report
        // fails after a background change was queued, so status stays [true] and background is
        // reported next.
        if (!again || status.size() <= 0) {
            status.clear();
            status.add(back);
        }
        if (!back) {
            // Coming back to the foreground clears every notification shown through
            // MessageNotifier.
            MessageNotifier.getInstance(this).cancelAll();
        }
        MLog.r(back ? "后台" : "前台");
        // Released before appStatus() takes the lock again.
        statusLock.unlock();
        appStatus();
    }

    private void appStatus() {

        statusLock.lock();
        // Starts a report only when none is in flight and a state is pending.
        if (!isAppStatusReporting && status.size() > 0) {
            isAppStatusReporting = true;
            if (RuntimeData.getInstance().isNetUsable) {
                final Boolean isBack = status.get(0);
                // Emptied before sending, so changes made during the request queue up for the next
                // round.
                status.clear();
                // Background is sent as "0" and foreground as "1".
                reportAppStatus(isBack ? "0" : "1",new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        // Cleared first so that the retry or the queue check below can start a new
                        // report.
                        isAppStatusReporting = false;
                        if (object == null) {
                            MLog.r("上报: " + (isBack ? "后台" : "前台") + " 失败");
                            if (RuntimeData.getInstance().isNetUsable) {
                                appStatus(isBack, true);
                            } else {
                                // Without a network, the retry waits for the callback registered
                                // under this key.
                                RuntimeData.getInstance().registerNetCallback("client_status", new NetCallback() {
                                    @Override
                                    public void netCallback() {
                                        appStatus(isBack, true);
                                    }
                                });
                                MLog.r("app状态: " + (isBack ? "后台" : "前台") + " 网络状态:" + RuntimeData.getInstance().isNetUsable);
                            }
                        } else {
                            MLog.r("上报: " + (isBack ? "后台" : "前台") + " 成功");
                            // Sends any state queued while this request ran; does nothing if none
                            // was queued.
                            appStatus();//每次上报成功。读取最新
                        }
                    }
                });
            } else {
                // The flag stays set and the pending state is kept until the network callback
                // clears the flag and tries again, so repeated calls in the meantime do not
                // register another callback.
                RuntimeData.getInstance().registerNetCallback("appstatus", new NetCallback() {
                    @Override
                    public void netCallback() {
                        isAppStatusReporting = false;
                        appStatus();
                    }
                });
            }
        }
        statusLock.unlock();
    }

    private void updateLocation() {

        // Skips the refresh when the last location update is less than ten minutes old (10 * 60 *
        // 1000 = 600000 ms); an update time of 0 or less always proceeds.
        if (Location.LATEST_UPDATE_TIME > 0 && System.currentTimeMillis() - Location.LATEST_UPDATE_TIME < 10 * 60 * 1000) {
            return;
        }
        if (PermissionChecker.getInstance().hasPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")) {
            ControllerRegistry.app().getLocation(null);
        }
    }

    /**
     * Must call callback with null on failure and with a result on success; if it is never called,
     * isAppStatusReporting stays true and no later status is sent.
     */
    public abstract void reportAppStatus(String app_status, RequestDataCallback<GeneralResultP> callback);
}
