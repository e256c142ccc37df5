/*
 * Base launch screen. It marks itself as the current activity, starts a new app session and posts
 * its startup steps to the decor view so they run later on the main thread. Those steps run lazy
 * initialisation and the permission and SDK hooks (empty by default), copy the launching URI's
 * query into uri, mark the application active and request a location.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ControllerRegistry;
import com.app.core.R;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.permission.PermissionChecker;
import com.app.util.MLog;

/**
 * 【受保护的】首次启动
 */
public abstract class CoreLaunchActivity extends CoreActivity {
    /**
     * Query part of the launching intent's data after the first '?', or the whole data string when
     * it has no '?'; stays empty when there is no scheme or no data.
     */
    protected String uri = "";
    protected String TAG = "launcher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLazyRuntimeData = false;
        super.onCreate(savedInstanceState);
        netUnableCanCancel = false;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        RuntimeData.getInstance().setCurrentActivity(this);
        // Only posts the startup steps, so newAppSession below runs before them.
        afterPrivacyPolicyDialog();
        //记录app session开始
        RuntimeData.getInstance().newAppSession();
    }

    protected void afterPrivacyPolicyDialog(){
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                MLog.i(TAG, "CoreLauncheActivity onAfterCreate");
                RuntimeData.getInstance().initLazy();
                checkPermissions();
                registerSDK();
                processAndroidScheme();
                // Called after initLazy within the same runnable, in addition to the call made
                // from the application's activity lifecycle callback.
                CoreApplication.getApplication().becomeActive();
                getLocation();
                MLog.r("进入启动页");
            }
        });
    }

    public void getLocation() {
        // A logged-in user always triggers the request; otherwise both location permissions must
        // already be granted.
        boolean start = !RuntimeData.getInstance().isLogin ? PermissionChecker.getInstance().hasPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION") : RuntimeData.getInstance().isLogin;
        if (start) {
            ControllerRegistry.app().getLocation(null);
        }
    }

    public void checkPermissions(){}

    public void registerSDK(){}

    protected abstract void showPrivacyPolicyDialog(CustomerCallback callback);

    /**
     * 处理uri
     */
    protected void processAndroidScheme() {
        Intent intent = getIntent();
        final String scheme = intent.getScheme();
        final String uriPath = intent.getDataString();
        Log.i(TAG, "scheme:" + scheme + " uriPath:" + uriPath + " getData:" + intent.getData());
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(uriPath)) {
            return;
        }
        uri = uriPath.substring(uriPath.indexOf("?") + 1, uriPath.length());
        MLog.i("dev", "uri:" + uri);

    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void startRequestData() {

    }

    public void requestDataFail(String error) {
        // A null or empty error shows no toast, and unlike the SimpleCoreActivity version no
        // progress indicator is hidden.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    protected void netCanUse() {

    }
}
