/*
 * A single shared controller that routes app-wide work to RuntimeData, HTTPCaller, the configured
 * account router and Android framework calls. An update check goes through the account router, and
 * its callback hides the progress indicator, then shows a toast, an update dialog or an update
 * notice. Page navigation does not put a Form into the Intent; attachForm writes it to an
 * in-memory cache map, and the started page reads and removes it once through getForm. The service
 * start methods choose a foreground or background start from the config and the SDK level, and
 * record "service_mode" in the same cache. Context, config and URLs are all read back from
 * RuntimeData, which init fills.
 */
package com.app.controller.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.activity.CoreActivity;
import com.app.controller.AccountController;
import com.app.controller.AppController;
import com.app.download.DownloadInfo;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.toast.DialogCallback;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.widget.UpdateDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppControllerImpl implements AppController {
    /**
     * Private so that the only instance comes from getInstance.
     */
    private AppControllerImpl() {
        // does nothing
    }

    /**
     * Created on the first getInstance call and returned on every later call. The cache map and
     * LocationManager it holds therefore live as long as the process does.
     */
    public static AppControllerImpl instance;

    public static AppControllerImpl getInstance() {
        if (instance == null)
            instance = new AppControllerImpl();
        return instance;
    }

    public void init(Context context, AppConfig appConfig) {
        RuntimeData.getInstance().init(context, appConfig);
    }

    @Override
    public void init(Context context, AppConfig appConfig, RuntimeData runtimeData) {
        // The supplied RuntimeData is installed first so that the init call below initialises that
        // object and not the default one.
        RuntimeData.setInstance(runtimeData);
        this.init(context, appConfig);
    }

    @Override
    public void exit() {
        MLog.e("appExit");
        RuntimeData.getInstance().exit();
        // The singleton outlives exit, so this flag is cleared here rather than carried into the
        // next session.
        this.removeCache("checkUpdate_doing");
    }

    @Override
    public void restartApp(Activity activity) {
        MLog.i("kestrel", "appRestart");
        // The relaunch uses NEW_TASK|CLEAR_TASK as an explicit flag value, which makes
        // startActivity replace the whole task. Passing true for isFinish also finishes the given
        // activity.
        RuntimeData.getInstance().isInit = false;
        this.startActivity(activity, RuntimeData.getInstance().getAppConfig().startActivity, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void checkUpdate(final boolean showProgress) {
        // A check started this way never forces the update dialog on its own.
        checkUpdate(showProgress, false);
    }

    @Override
    public void checkUpdate(final boolean showProgress, final boolean isManualDownload) {
        // Progress is shown only when asked for and when the current activity is a CoreActivity.
        // handleUpdate hides it under the same condition.
        if (showProgress) {
            CoreActivity coreActivity = this.getCoreActivity();
            if (coreActivity != null) {
                coreActivity.showProgress("正在检查更新...");
            }
        }
        this.getAccountRouter().checkUpdate(showProgress, new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP updateInfo) {
                handleUpdate(updateInfo);
            }

            public void handleUpdate(UpdateP updateInfo) {
                if (showProgress) {
                    CoreActivity coreActivity = AppControllerImpl.this.getCoreActivity();
                    if (coreActivity != null) {
                        coreActivity.hideProgress();
                    }
                }
                // A null result does nothing after the progress is hidden.
                if (updateInfo != null) {
                    if (updateInfo.isErrorNone()) {
                        // An empty file_url means "no update": a user-started check shows only the
                        // server's reason, a background check shows nothing.
                        if (TextUtils.isEmpty(updateInfo.file_url)) {
                            //如果file_url为空并且是需要显示进度条
                            final CoreActivity coreActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                            if (coreActivity != null && showProgress) {
                                coreActivity.showToast(updateInfo.getError_reason());
                            }
                        } else {
                            // A manual download turns any update into a forced one, so the dialog
                            // branch below is always taken.
                            if (isManualDownload) {
                                updateInfo.force_update = 1;
                            }
                            // Worked cases: force_update 1 shows the dialog. force_update 0 with
                            // showProgress shows the dialog with isManualDownload set.
                            // force_update 0 on a background check shows only the notice.
                            if (updateInfo.force_update == 1 || showProgress) {
                                if (updateInfo.force_update == 0) {
                                    updateInfo.isManualDownload = true;
                                }
                                // dialogCallback reports a cancel of this dialog to the server.
                                UpdateDialogManager.getInstance().showUpdateDialog(AppControllerImpl.this, updateInfo, dialogCallback);
                            } else {
                                UpdateDialogManager.getInstance().showUpdateNotice(AppControllerImpl.this, updateInfo);
                            }
                        }
                    } else {
                        // Server errors are shown as a toast whether or not the check was
                        // user-started.
                        final CoreActivity coreActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                        if (coreActivity != null) {
                            coreActivity.showToast(updateInfo.getError_reason());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void report(String shownHours, int status, RequestDataCallback<GeneralResultP> callback) {
        // Sends no user id, so the report carries only the type, from and status fields.
        this.report(null, null, shownHours, status, callback);
    }

    /**
     * user_id is sent only when non-empty, and type falls back to "popup". For example, the cancel
     * handler's report("upgrade", 0, null) posts type=popup, from=upgrade, status=0.
     */
    public void report(String userId, String type, String shownHours, int status, RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/report");
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(userId)) {
            paramsList.add(new NameValuePair("user_id", userId));
        }
        if (TextUtils.isEmpty(type)) {
            paramsList.add(new NameValuePair("type", "popup"));
        } else {
            paramsList.add(new NameValuePair("type", type));
        }
        paramsList.add(new NameValuePair("from", shownHours));
        paramsList.add(new NameValuePair("status", "" + status));
        HTTPCaller.Instance().post(GeneralResultP.class, url, paramsList, callback);
    }

    @Override
    public void getLocation(RequestDataCallback<Location> requestDataCallback) {
        // Created lazily on first use and reused on later calls, so every request after the first
        // goes to the same LocationManager.
        if (locationManager == null) locationManager = new LocationManager(RuntimeData.getInstance().getContext());
        locationManager.start(requestDataCallback);
    }

    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> requestDataCallback) {
        this.getAccountRouter().fetchGeneralResult(requestDataCallback);
    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> requestDataCallback) {
        this.getAccountRouter().fetchProtocolUrls(requestDataCallback);
    }

    /**
     * 创建快捷方式 只会创建一次
     */
    @Override
    public void createShortcut(Context context, int iconResourceId, String target) {
        // The preference flag is written before the broadcast is sent, so a broadcast that fails
        // is never retried.
        if (SPManager.getInstance().getBoolean("shortcut"))
            return;
        SPManager.getInstance().putBoolean("shortcut", true);
        // Uses the launcher's install-shortcut broadcast. The "duplicate" extra asks the launcher
        // not to add a second copy.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String appName = Util.getAppName(context);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        intent.putExtra("duplicate", false); // 看是否允许重复创建

        Intent intentOnClick = new Intent(Intent.ACTION_MAIN);
        intentOnClick.setClassName(context, target);

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentOnClick);
        intentOnClick.addCategory(Intent.CATEGORY_LAUNCHER);

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, iconResourceId);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        context.sendBroadcast(intent);
    }

    @Override
    public String getURL(String url) {
        return RuntimeData.getInstance().getURL(url);
    }

    @Override
    public String getFullUrl(String url) {
        // The path is resolved through RuntimeData first, and HTTPCaller then adds its common
        // fields to the full URL.
        return HTTPCaller.Instance().withCommonField(getURL(url));
    }

    @Override
    public String getURL(String url, boolean encode) {
        return RuntimeData.getInstance().getURL(url, encode);
    }

    @Override
    public void startService() {
        Context context = RuntimeData.getInstance().getContext();
        Intent i = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        // Type 0 marks a plain service start; startDownloadService sends type 2 with the
        // DownloadInfo under "down".
        i.putExtra("type", 0);
        // With foreground mode configured, a foreground start is used from Android O on. Otherwise
        // a background start is tried first, and if it throws, a foreground start is tried.
        // "service_mode" is set to "back_service" only after a background start returns.
        if (RuntimeData.getInstance().getAppConfig().isForegroundService) {
            MLog.i("marlow", "开启前台服务");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startForegroundService(i);
                } catch (Exception e) {

                }
            } else {
                context.startService(i);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startService(i);
                    MLog.i("marlow", "开启后台服务");
                    this.putCache("service_mode", "back_service");
                } catch (Exception e) {
                    MLog.i("marlow", "8.0以上开启后台服务失败，开启前台服务");
                    try {
                        context.startForegroundService(i);
                    } catch (Exception ex) {

                    }
                }
            } else {
                MLog.i("marlow", "开启后台服务");
                context.startService(i);
                this.putCache("service_mode", "back_service");
            }
        }
    }

    @Override
    public void startDownloadService(DownloadInfo download) {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        // Same start sequence as startService; only the type and the serialized download differ.
        intent.putExtra("type", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("down", download);
        intent.putExtras(bundle);
        if (RuntimeData.getInstance().getAppConfig().isForegroundService) {
            MLog.i("marlow", "软件下载的时候开启前台服务");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startForegroundService(intent);
                } catch (Exception e) {

                }
            } else {
                context.startService(intent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startService(intent);
                    MLog.i("marlow", "软件下载的时候开启后台服务");
                    this.putCache("service_mode", "back_service");
                } catch (Exception e) {
                    MLog.i("marlow", "软件下载的时候8.0以上开启后台服务失败，开启前台服务");
                    try {
                        context.startForegroundService(intent);
                    } catch (Exception ex) {

                    }
                }
            } else {
                MLog.i("marlow", "软件下载的时候开启后台服务");
                context.startService(intent);
                this.putCache("service_mode", "back_service");
            }
        }
    }

    @Override
    public AppCompatActivity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    /**
     * Returns null both when no activity is current and when the current one is not a
     * CoreActivity.
     */
    public CoreActivity getCoreActivity() {
        AppCompatActivity appCompatActivity = this.getCurrentActivity();
        if (appCompatActivity instanceof CoreActivity) {
            return (CoreActivity) appCompatActivity;
        }
        return null;
    }


    /**
     * Created on the first putCache. Keys seen here are "intent_form", "service_mode" and
     * "checkUpdate_doing".
     */
    private HashMap<String, Object> cache = null;

    @Override
    public <T> T getCache(String key, boolean remove) {
        if (cache == null) return null;
        Object value;
        if (remove) {
            value = cache.remove(key);
        } else {
            value = cache.get(key);
        }
        if (value != null) {
            return (T) value;
        }
        return null;
    }

    @Override
    public void removeCache(String key) {
        if (cache == null) return;
        cache.remove(key);
    }

    @Override
    public void putCache(String key, Object value) {
        // A stored null reads back the same as a missing key.
        if (cache == null) cache = new HashMap<String, Object>();
        cache.put(key, value);
    }

    private LocationManager locationManager = null;

    @Override
    public AccountController getAccountRouter() {
        // Every account-related request in this class goes to the router held by the AppConfig.
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    @Override
    public void sendLocalBroadcast(Intent intent, Form form) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            // setFlags replaces any flags the caller already set on the intent.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // The form goes to the cache, not into the broadcast intent.
        attachForm(form, intent);
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void startActivity(Class<? extends Activity> class_, Form form, boolean isFinish, int flag) {
        // A null activity makes the full overload use the current activity.
        this.startActivity(null, class_, form, isFinish, flag);
    }

    @Override
    public void startActivity(Class<? extends Activity> class_, String str) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(str)) {
            Bundle bundle = new Bundle();
            bundle.putString("str", str);
            intent.putExtras(bundle);
        }
        // With no current activity, the application context is used, which needs NEW_TASK;
        // CLEAR_TASK also empties that task.
        Context context = this.getCurrentActivity();
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        intent.setClass(context, class_);
        context.startActivity(intent);
    }

    @Override
    public void startActivity(Activity activity, Class<? extends Activity> class_, Form form, boolean isFinish, int flag) {
        Intent intent = new Intent();
        //传入activity为null，从当前上下文找activity
        Context context = null;
        if (activity == null) {
            activity = this.getCurrentActivity();
        }
        if (activity == null) {
            context = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // When RuntimeData reports getBack(), the page is opened in a new task even though an
            // activity is available.
            boolean isBack = RuntimeData.getInstance().getBack();
            if (isBack) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context = activity;
        }
        // A flag of -1 keeps the flags added above, while any other value replaces them through
        // setFlags. restartApp, for example, passes NEW_TASK|CLEAR_TASK.
        if (flag > -1) {
            intent.setFlags(flag);
        }
        // Added after setFlags, so these flags survive an explicit flag value.
        if (form != null && form.isOpenNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.setClass(context, class_);
        attachForm(form, intent);
        context.startActivity(intent);

        // When the start used the application context, there is no activity to finish.
        if (activity == null) return;
        // The current page closes when the caller asks for it or when the form has
        // closeCurrentPage set.
        if (isFinish || (form != null && form.closeCurrentPage)) {
            if (activity instanceof CoreActivity) {
                ((CoreActivity) activity).finish();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void startActivityForResult(Class<? extends Activity> class_, Form form, int requestCode) {
        Activity activity = this.getCurrentActivity();
        // A result can only come back to an activity, so with none current the call does nothing.
        if (activity == null) return;
        Intent intent = new Intent();
        intent.setClass(activity, class_);
        attachForm(form, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Class<? extends Activity> class_, int requestCode) {
        // An empty string means no "str" extra is attached.
        this.startActivityForResult(class_, "", requestCode);
    }

    @Override
    public void startActivityForResult(Class<? extends Activity> class_, String str, int requestCode) {
        Activity activity = this.getCurrentActivity();

        if (activity == null) return;
        Intent intent = new Intent();
        intent.setClass(activity, class_);
        if (!TextUtils.isEmpty(str)) {
            Bundle bundle = new Bundle();
            bundle.putString("str", str);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    //Form不放入intent，暂存在缓存中，由getForm取出
    private void attachForm(Form form, Intent intent) {
        // Only one form is held at a time under "intent_form"; starting a second page before the
        // first reads its form overwrites it, and a page started without a form clears it.
        this.putCache("intent_form", form);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getForm(Intent intent) {
        // The form is taken from the cache, not from the intent, and removed, so a second call
        // returns null.
        return this.getCache("intent_form", true);
    }

    @Override
    public String getString(Intent intent) {
        // No extras gives "", while extras without "str" give whatever Bundle.getString returns
        // for a missing key.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return "";
        } else {
            return bundle.getString("str");
        }
    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }


    /**
     * Cancelling the update dialog reports from="upgrade" with status 0 and no callback. Confirm
     * does nothing here.
     */
    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void cancel(Dialog dialog) {
            report("upgrade", 0, null);
        }

        @Override
        public void confirm(Dialog dialog) {
        }
    };

    /**
     * Adds SDK to the comma list unless the name is already present. "" becomes "weixin", "a"
     * becomes "a,weixin", and "a,weixin" stays the same. "".split gives one empty entry, which
     * matches no name.
     */
    private String appendSdk(String sdks,String SDK){
        //检查是否已经存在
        String[] sdkArray = sdks.split(",");
        boolean hasKey = false;
        for (String sdk:sdkArray){
            if(sdk.equals(SDK)){
                hasKey = true;
                break;
            }
        }

        if(!hasKey){
            if(sdks.length()>0){
                sdks +=",";
            }
            sdks += SDK;
        }
        return sdks;
    }

    @Override
    public String buildUrl(String url){
        url =this.getURL(url);
        // When logged in, the configured SDK list is extended with the payment and login apps that
        // are installed, and sent as support_sdks.
        if(RuntimeData.getInstance().getLoginStatus()){

            String sdks = this.getAppConfig().sdks;
            if (Util.isWeChatAppInstalled(RuntimeData.getInstance().getContext())){
                sdks = appendSdk(sdks,"weixin");
            }
            if (Util.isInstallAliPAy(RuntimeData.getInstance().getContext())){
                sdks = appendSdk(sdks,"alipay");
            }
            // The parameter is joined with "&" or "?" depending on whether the URL already has a
            // query. For example, "/p" with sdks "a,weixin" becomes "/p?support_sdks=a,weixin".
            if(!TextUtils.isEmpty(sdks)&&!TextUtils.isEmpty(url)){
                if(url.contains("?")){
                    url += "&support_sdks="+sdks;
                }else {
                    url += "?support_sdks="+sdks;
                }
            }
            // The logged-in branch passes the url through NUtil.get only after support_sdks is
            // appended, so the extra parameter is part of what NUtil.get receives. Without the
            // signing library NUtil.get gives "", and the url stays as built.
            String signed = NUtil.get(url);
            if (!TextUtils.isEmpty(signed)) {
                url = signed;
            }
        }else{
            //已包含code参数时直接返回
            String n = NUtil.get(url);
            // If NUtil.get's result already has a code parameter, that result is returned as is.
            if(n.contains("code=")){
                return n;
            }
            // Otherwise code, fr and pf are appended to the unsigned URL, and this result is not
            // passed through NUtil.get.
            if (url.contains("?")) {
                url += "&code=" + RuntimeData.getInstance().getAppConfig().xCode + "&fr=" + RuntimeData.getInstance().getAppConfig().channel + "&pf=android";
            } else {
                url += "?code=" + RuntimeData.getInstance().getAppConfig().xCode + "&fr=" + RuntimeData.getInstance().getAppConfig().channel + "&pf=android";
            }
        }


        MLog.i("kestrel","拼接之后的url:"+url);
        return url;
    }
    @Override
    public void httpGet(String url, RequestDataCallback<GeneralResultP> requestDataCallback) {
        url = RuntimeData.getInstance().getURL(url);
        // The path is resolved through RuntimeData before the GET, and the reply is parsed as a
        // GeneralResultP.
        HTTPCaller.Instance().get(GeneralResultP.class, url, requestDataCallback, false);
    }
}
