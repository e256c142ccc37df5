/*
 * Drives the launch screen. Once the privacy policy has been accepted, it asks for the startup
 * permissions. When activation (toMain) and the permission grant have both arrived, it uploads
 * device IDs, routes to the first-launch or main page, and closes. The two arrivals are recorded
 * in the flags isAct and hasPermission by separate callbacks, and the synchronized startFinish
 * checks them together, so routing happens on whichever arrives last. Shared preferences remember
 * privacy consent, whether the permission explanation dialog was accepted, and whether startup
 * permissions were already requested.
 */
package com.app.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.amaplocation.AmapManager;
import com.app.base.R;
import com.app.controller.Controllers;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.dialog.RequestPermissionDialog;
import com.app.onelogin.LoginManager;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionEntry;
import com.app.permission.PermissionManager;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.presenter.LauncherPresenter;
import com.app.result.PermissionGate;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.deviceid.DeviceIdHelper;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动页面
 */
public abstract class BaseLauncherActivity extends CoreLaunchActivity implements PermissionGate {
    /**
     * Created lazily by getPresenter. Supplies the dialog data, the first-launch check and the
     * main activity class used here.
     */
    protected LauncherPresenter presenter;
    /**
     * Set by toMain when activation completes. Cleared together with hasPermission once routing
     * has run.
     */
    boolean isAct = false;
    /**
     * Set when the grant callback fires, or directly when the request marker shows permissions
     * were already requested on an earlier launch.
     */
    boolean hasPermission = false;
    private RequestPermissionDialog requestPermissionDialog;
    /**
     * Latched true by pageEnd, which both finish and startFinish call. The early return there
     * makes repeated calls do nothing.
     */
    private boolean isPageEnd = false;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // setDebugInfo returns early unless the app config exists and has debug turned on.
        StatusBarHelper.fullScreen(this);
        setDebugInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while base creation runs.
        setNeedStatistical(false);//首页不需要埋点
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        pageEnd();
        super.finish();
    }

    @Override
    protected void startFinish(boolean isActive) {
        // Only a completed activation starts the presenter. A false value leaves the launch
        // waiting.
        if (isActive) {
            MLog.i(TAG, "激活成功 并且初始化完成");
            presenter.start();
        }
    }

    private synchronized void startFinish() {
        MLog.i(TAG, "startFinish isAct:" + isAct + " hasPermission:" + hasPermission);
        // Both conditions must hold. Each arriving callback calls this, so the second one to
        // arrive does the routing.
        if (isAct && hasPermission) {
            // Called only for its side effect of creating the location manager singleton with the
            // application context. The return value is discarded.
            AmapManager.getInstance(RuntimeData.getInstance().getContext().getApplicationContext());
            // Flags are cleared before navigating, so a later call cannot pass the check and route
            // a second time.
            isAct = false;
            hasPermission = false;
            RuntimeData.getInstance().afterHadWritePermission();
            uploadDeviceIds();
            // Order matters: IDs are uploaded before leaving. finish calls pageEnd again, which is
            // then a no-op.
            pageEnd();
            gotoMain();
            finish();
        }
    }

    private synchronized void pageEnd() {
        if (isPageEnd) {
            return;
        }
        isPageEnd = true;
    }

    @Override
    protected void afterPrivacyPolicyDialog() {
        // On the first pass the dialog is shown. Confirming stores the flag and re-enters this
        // method, which then takes the base-class branch.
        if (RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            super.afterPrivacyPolicyDialog();
        } else {
            showPrivacyPolicyDialog(new CustomerCallback() {
                @Override
                public void customerCallback(int which) {
                    // Only a confirm (1) is stored as shown. A cancel stores false, and the dialog
                    // listener finishes the activity.
                    RuntimeData.getInstance().setShownPrivacyPolicyDialog(which == 1);
                    if (which == 1) {
                        afterPrivacyPolicyDialog();
                    }
                }
            });
        }
    }

    @Override
    public void showPrivacyPolicyDialog(final CustomerCallback callback) {
        // If the agreement preference is already true, no dialog appears and neither callback
        // fires.
        if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this, presenter.getDialogData());
            privacyPolicyDialog.setListener(new PrivacyPolicyDialog.PolicyListener() {
                @Override
                public void onCancel() {
                    callback.customerCallback(0);
                    // The cancel callback is reported before the activity closes.
                    finish();
                }

                @Override
                public void onConfirm() {
                    callback.customerCallback(1);
                }
            });
            privacyPolicyDialog.show();
        }
    }

    @Override
    public void registerSDK() {
        MLog.i(TAG, "registerSDK");
        // Push and one-click login are initialized after the base SDKs, and preLogin runs only
        // after init2.
        super.registerSDK();
        PushManager.getInstance().initialize(RuntimeData.getInstance().getContext());
        LoginManager.getInstance().init2(RuntimeData.getInstance().getContext());
        LoginManager.getInstance().preLogin();
    }

    private void showPermissionsDialog() {
        // The explanation dialog is skipped if the permissions are already held or the user
        // accepted the dialog before.
        if (PermissionManager.getInstance().hasStartPermissions(true)
                || SPManager.getInstance().getBoolean("permission_dialog", false)) {
            // 1024 is the marker that requestPermissions writes. Example: on a second launch with
            // the marker stored, hasPermission is set at once without asking again.
            if (SPManager.getInstance().getLong("start_permission") != 1024L) {
                requestPermissions();
            } else {
                hasPermission = true;
                startFinish();
            }
        } else {
            RequestPermissionDialog.PermissionListener permissionListener = new RequestPermissionDialog.PermissionListener() {
                @Override
                public void openPermission() {
                    // Accepting dismisses the dialog and records it, so later launches go straight
                    // to the system request.
                    requestPermissionDialog.dismiss();
                    SPManager.getInstance().putBoolean("permission_dialog", true);
                    requestPermissions();
                }

                @Override
                public void close() {
                    finish();
                }
            };

            requestPermissionDialog = new RequestPermissionDialog(this, presenter.getDialogData());
            requestPermissionDialog.setListener(permissionListener);
            // The close controls are hidden.
            requestPermissionDialog.hideCloseViews();
            requestPermissionDialog.setPhonePermissionVisible(true);
            requestPermissionDialog.show();
        }
        // appStart runs on every branch, including while the explanation dialog is still showing.
        appStart();
    }

    @Override
    public void checkPermissions() {
        showPermissionsDialog();
    }

    private void requestPermissions() {
        // The marker is written before the outcome is known. On later launches
        // showPermissionsDialog then treats permissions as handled whenever its outer condition
        // holds.
        SPManager.getInstance().putLong("start_permission", 1024L);
        PermissionManager.getInstance().requestStartPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                hasPermission = true;
                String SDState = Environment.getExternalStorageState(); // 判断sd卡是否存在
                boolean isHasSD = Environment.MEDIA_MOUNTED.equals(SDState);
                // The storage type is only chosen on first run with a mounted card. Logged in with
                // write permission gives 0. Logged in without it gives 1, or 2 if there is no app
                // external files dir. Logged out gives 1. Example: first run, mounted, logged out
                // leads to 1.
                if (RuntimeData.getInstance().isAppFirstRun()) { // 首次安装
                    if (isHasSD) {
                        // 登录的情况下
                        if (RuntimeData.getInstance().isLogin) {
                            if (PermissionManager.getInstance()
                                    .hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {//sd卡 读写权限
                                // 初始时拥有sd卡 读写权限
                                RuntimeData.getInstance().setStoreType(0);
                            } else {// 初始时没有sd卡 读写权限
                                if (getApplicationContext().getExternalFilesDir(null) == null) {
                                    RuntimeData.getInstance().setStoreType(2);
                                } else {
                                    RuntimeData.getInstance().setStoreType(1);
                                }
                            }
                        } else {// 未登录
                            RuntimeData.getInstance().setStoreType(1);
                        }
                    }
                    RuntimeData.getInstance().setAppFirstRun(true);
                }
                // A missing or unmounted card forces type 2 on every launch, overriding the
                // first-run choice.
                if (!isHasSD) {
                    RuntimeData.getInstance().setStoreType(2);
                }

                // The non-cancelable progress covers the wait for activation. toMain hides it.
                showProgress(R.string.loading, false);
                startFinish();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionEntry> permissions) {
                // One statistical event is recorded per denied permission label. The activity
                // stays open; only onForceDenied closes it.
                if (permissions != null && permissions.size() > 0) {
                    for (PermissionEntry p : permissions) {
                        RuntimeData.getInstance().addStatisticalEvent("denied", p.label);
                    }
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                finish();
            }
        }, true);
    }

    @Override
    public void toMain() {
        // Marks activation, then tries routing, which waits if permission hasn't arrived yet.
        isAct = true;
        hideProgress();
        startFinish();
    }

    // 跳转到主页面
    public void gotoMain() {
        // On first launch the account router handles navigation and uri is left untouched.
        // Otherwise uri is forwarded when non-empty and then cleared, so it is not reused.
        if (presenter.isFirstLaunch()) {
            presenter.getController().getAccountRouter().gotoFirstLauncher();
        } else {
            if (TextUtils.isEmpty(uri)) {
                goTo(presenter.getMainActivityClass());
            } else {
                goTo(presenter.getMainActivityClass(), uri);
            }
            uri = "";
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused, so presenter is non-null after the first call.
        if (presenter == null) {
            presenter = new LauncherPresenter(this);
        }
        return presenter;
    }

    public void setDebugInfo() {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        if (null == config) {
            return;
        }
        if (!config.getDebug()) {
            return;
        }

        LinearLayout layout_debug_info_ll = (LinearLayout) findViewById(R.id.ll_debug);
        TextView tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        TextView tv_app_xcode = (TextView) findViewById(R.id.tv_app_xcode);
        TextView tv_app_pakagename = (TextView) findViewById(R.id.tv_app_pakagename);
        TextView tv_version_name = (TextView) findViewById(R.id.tv_version_name);


        // Only the container is null-checked. When it exists, the four text views are expected to
        // exist too.
        if (null == layout_debug_info_ll) {
            return;
        }
        layout_debug_info_ll.setVisibility(View.VISIBLE);
        tv_app_name.setText("Debug：" + getResString(R.string.app_name));
        tv_app_xcode.setText("xCode：" + config.xCode);
        tv_app_pakagename.setText("包名：" + getApplication().getPackageName());
        // Shows the version as name_code. For example, name 1.2 and code 12 give "1.2_12".
        tv_version_name.setText("版本：" + config.version_name + "_" + config.version_code);
    }

    /**
     * 设备信息上传
     */
    private void uploadDeviceIds() {
        // 上传成功后, 设置app_imei_id不为空
        Map infos = new HashMap();

        // The IMEI report runs only with phone-state permission and when no IMEI has been stored
        // yet. The ID is saved only on a successful response, so a failure is retried on the next
        // launch.
        if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            if (TextUtils.isEmpty(SPManager.getInstance().getString("app_imei_id"))) {
                //这里获取到的是IMEI
                final String imei = Util.getIMEI(getApplicationContext());
                infos.put("imei", imei);
                MLog.i(TAG, "imei:" + imei);

                Controllers.user().reportDeviceInfo(infos, new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP obj) {
                        if (!(obj != null && obj.isErrorNone())) {
                            return;
                        }
                        SPManager.getInstance().putString("app_imei_id", imei);
                    }

                });
            }
        }
        // The OAID report runs until one succeeds. The same map is emptied and refilled for this
        // second report.
        if (TextUtils.isEmpty(SPManager.getInstance().getString("app_unique_oaid"))) {
            infos.clear();

            DeviceIdHelper idSupplier = new DeviceIdHelper(new DeviceIdHelper.IdsListener()
            {
                @Override
                public void onOaid(boolean supported, String oaid) {
                    MLog.i(TAG,"oaid:" + oaid);
                    // An empty OAID ends the callback without sending anything.
                    if (TextUtils.isEmpty(oaid)) {
                        return;
                    }
                    String imeiStr = "";

                    if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                        // 这里获取到的是IMEI
                        imeiStr = Util.getIMEI(getApplicationContext());
                    }

                    infos.put("oaid",oaid);

                    if(!TextUtils.isEmpty(imeiStr)){
                        infos.put("imei",imeiStr);
                    }

                    // The stored value joins the OAID and the IMEI with a semicolon. For example,
                    // OAID "A1" without phone permission gives "A1;".
                    String result = oaid + ";" + imeiStr;
                    MLog.d(TAG, "result:" + result);

                    Controllers.user().reportDeviceInfo(infos, new RequestDataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP obj) {
                            if (!(obj != null && obj.isErrorNone())) {
                                return;
                            }
                            SPManager.getInstance().putString("app_unique_oaid", result);
                        }

                    });
                }

                @Override
                public void onAaid(boolean supported, String aaid) {

                }

                @Override
                public void onVaid(boolean supported, String vaid) {

                }
            });

            // Starts the asynchronous lookup, whose result arrives in onOaid. AAID and VAID
            // results are ignored.
            idSupplier.getDeviceIds(this);
        }
    }

    @Override
    public boolean isPermissionDialogShown () {
        // True only when the explanation dialog has been created and is currently showing.
        if (requestPermissionDialog == null) {
            return false;
        } else {
            if (requestPermissionDialog.isShowing()) {
                return true;
            }
            return false;
        }
    }

    protected void appStartPrivacyPolicy() {
        // Initializes the app controller with the current config and the base runtime data.
        Controllers.app().init(this, RuntimeData.getInstance().getAppConfig(), BaseRuntimeData.getInstance());
    }

    /**
     * 一键登录成功回调
     */
    private void oneKeyLoginSuccess(){

    }
}
