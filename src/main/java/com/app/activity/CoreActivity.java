/*
 * Base activity that runs a shared lifecycle for app screens and drives the app start-up sequence.
 * onCreate runs fixed hooks in order, builds an optional widget and resolves a presenter, then
 * forwards lifecycle, key, new-intent and activity-result events to the widgets, the fragment and
 * the presenter. appStart checks the network and session, loads protocol URLs and the theme,
 * retries through dialogs on failure and ends in the startFinish hook. A delayed progress dialog,
 * a lazily created Handler and a list of bound dialogs make up the shared state that hideProgress,
 * finish, onStop and onDestroy clean up.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.ControllerRegistry;
import com.app.controller.api.ImageLoaderImpl;
import com.app.core.R;
import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog;
import com.app.fragment.BaseFragment2;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.presenter.BasePresenter;
import com.app.result.ActivityResultListener;
import com.app.toast.DialogCallback;
import com.app.toast.ToastHelper;
import com.app.util.FileUtil;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.util.WeexUtil;
import com.app.widget.CoreWidget;
import com.app.widget.NetCallback;
import com.maning.mndialoglibrary.MProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class CoreActivity extends AppCompatActivity implements NetCallback {
    /**
     * Request code passed to Util.openSetting from the no-network dialog; onActivityResult
     * intercepts it and does not forward it to listeners or the presenter.
     */
    private final int OPEN_NETSETTING = 999;
    /**
     * Request code for the settings screen opened from the "network settings" button; on return
     * onActivityResult shows a loading dialog and reruns appStart.
     */
    private final int OPEN_NETSETTING_CHECK = 998;
    /**
     * Read at the start of onCreate, so a subclass must change it before then, for example in its
     * constructor.
     */
    protected boolean isLazyRuntimeData = true;
    /**
     * Applied to every dialog built by showAlertDialog through setCanceledOnTouchOutside; the
     * constructor sets it to true.
     */
    protected boolean netUnableCanCancel;
    protected String TAG = "appcore";
    /**
     * Set in onCreate to the fully qualified class name in lower case.
     */
    protected String XMLName = null;
    protected String className;
    /**
     * Hook run after the current activity and orientation are recorded and before onAfterCreate
     * builds the widget.
     */
    protected void onCreateContent(Bundle savedInstanceState) {
    }

    /**
     * Started with onStart(this) at the end of onCreate, receives forwarded activity results, and
     * is destroyed and cleared in onDestroy.
     */
    private BasePresenter presenter = null; //Presenter
    /**
     * Guard that makes appStart run once; each retry path resets it to false before calling
     * appStart again.
     */
    private boolean hasAppStart = false;
    private CoreWidget iWidget = null; //Widget
    /**
     * Created on the first registerWidget call and set back to null in onDestroy, so the lifecycle
     * loops skip it when null.
     */
    private Set<CoreWidget> widgetSet = null; //Widget集合
    private ActivityResultListener activityResult = null;
    /**
     * Receives new intents and any key events that no widget consumed.
     */
    private BaseFragment2 fragment;
    /**
     * Dialogs registered through bindDialog so finish can dismiss them; created lazily.
     */
    private List<Dialog> dialogs = null;
    /**
     * When false, onPause and onResume skip the analytics agent calls.
     */
    private boolean isNeedStatistical = true;
    /**
     * Stops netUnable from stacking dialogs; cleared by the dialog's confirm button or by the
     * "net_unable" network callback.
     */
    private boolean isShowNetUnable = false;

    public CoreActivity() {
        netUnableCanCancel = true;
    }

    /**
     * Records this instance as the current activity again when state is restored after the process
     * was recreated.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MLog.i("appcore", "app重启 CoreActivity onRestoreInstanceState");
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    /**
     * The order matters: lazy runtime data and the no-title window feature are set before
     * super.onCreate, because a window feature must be requested before content is added. The
     * widget exists only after onAfterCreate, so the presenter is looked up again from it before
     * being started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isLazyRuntimeData) {
            RuntimeData.getInstance().initLazy();
        }
        TAG = getClass().getName();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XMLName = getClass().getName().toLowerCase(); //类名转小写
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        RuntimeData.getInstance().setCurrentClassName(getClass().getSimpleName());
        RuntimeData.getInstance().setCurrentActivity(this);
        setRequestedOrientation();
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState); //widgetSet懒加载
        if (presenter == null && iWidget != null) {
            presenter = iWidget.getPresenter();
        }
        if (presenter != null) {
            presenter.onStart(this);
        }
    }

    /**
     * Overridable; the default locks the screen to portrait.
     */
    protected void setRequestedOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //固定竖屏
    }

    /**
     * The context returned by LocalManageUtil.setLocal is what the superclass wraps, so later
     * resource lookups go through it; the image loader is then initialised with the application
     * context and the image cache path.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
        // 初始化图片加载
        ImageLoaderImpl.getDefaultInstance().init(getApplicationContext(), FileUtil.getImageCachePath());
    }

    /**
     * Runs before super.onCreate. On first creation iWidget has not yet been set by onAfterCreate,
     * so the presenter normally comes from getPresenter.
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {
        presenter = getPresenter(); //coreActivity 设置presenter
        if (iWidget != null) {
            presenter = iWidget.getPresenter();
        }
    }

    /**
     * Builds the widget from the subclass hook, registers it, hands it the launch intent and then
     * lets the subclass wire up its views.
     */
    protected void onAfterCreate(Bundle savedInstanceState) {
        iWidget = onCreateWidget();
        registerWidget(iWidget);
        if (iWidget != null) {
            iWidget.onIntent(getIntent());
        }
        addViewAction();
    }

    /**
     * Every touch first calls the application's check(false) and then dispatches normally, so the
     * result of the touch is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        CoreApplication.getApplication().check(false);
        return super.dispatchTouchEvent(motionEvent);
    }


    /**
     * Start-up sequence. If the network is usable it either loads the template directly (isAct) or
     * first fetches a general result; when offline with no sid it shows the no-network dialog and
     * registers this activity to rerun appStart when the network returns; when offline with a sid
     * it finishes start-up from cached data. Synchronized with hasAppStart so only one run
     * proceeds.
     */
    public synchronized void appStart() {
        MLog.i("appcore", "CoreActivity appStart hasAppStart:" + hasAppStart);
        if (hasAppStart) {
            return;
        }
        hasAppStart = true;
        // With dynamic tabs from a zip, a missing app.json resets the theme version to "0" before
        // the network checks.
        if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip()) {
            if (!FileUtil.isFileExists(WeexUtil.getWeexJsPath() + "/dist/app.json")) {//不存在app.json
                RuntimeData.getInstance().setThemeVersion("0");
            } else {
                if (Util.getAnalysisZipJson() == null) {
                    showProgress("正在加载数据");
                    appStart();
                    return;
                }
            }
        }

        if (RuntimeData.getInstance().isNetUsable) {
            if (RuntimeData.getInstance().isAct()) {
                getTemplate(true);
            } else {
                ControllerRegistry.app().fetchGeneralResult(new RequestDataCallback<GeneralResultP>(false, true) {
                    @Override
                    public void dataCallback(final GeneralResultP response) {
                        // A null response counts as a network failure; an error response shows its
                        // reason with retry and exit buttons.
                        if (response != null) {
                            if (!response.isErrorNone()) {
                                hideProgress();
                                showAlertDialog("", response.getError_reason(), "重试", "退出", new DialogCallback() {
                                    @Override
                                    public void confirm(Dialog dialog) {
                                        // The guard must be cleared here, otherwise the retried
                                        // appStart would return at once.
                                        hasAppStart = false;
                                        appStart();
                                    }

                                    @Override
                                    public void cancel(Dialog dialog) {
                                        // Exit first asks the app controller to exit and then ends
                                        // the process.
                                        ControllerRegistry.app().exit();
                                        System.exit(0);
                                    }
                                });
                                return;
                            } else {
                                getTemplate(true);
                            }
                        } else {
                            showMessagenetUnable();
                            hasAppStart = false;
                        }
                    }
                });
            }
        } else {//网络获取不到
            // Offline with no sid there is nothing to fall back on, so start-up waits for the
            // "appStart" network callback, which calls netCallback below.
            if (RuntimeData.getInstance().getSid() == null) {
                netUnable();
                RuntimeData.getInstance().registerNetCallback("appStart", this);
            } else {
                // Offline with a sid, start-up can only proceed when the zip-based app.json is
                // present; otherwise the failure dialog is shown and the guard is reset for a
                // retry.
                if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip()) {
                    if (!FileUtil.isFileExists(WeexUtil.getWeexJsPath() + "/dist/app.json")) {//不存在app.json
                        showMessagenetUnable();
                        hasAppStart = false;
                        return;
                    }
                }
                startFinish(RuntimeData.getInstance().isAct());
            }
        }
    }

    /**
     * Callers reset hasAppStart right after showing this dialog, so the retry button's appStart
     * call is not blocked by the guard; the other button opens network settings with the check
     * request code.
     */
    private void showMessagenetUnable() {
        hideProgress();
        showAlertDialog("", "当前网络差，加载数据失败", "重试", "网络设置", new DialogCallback() {
            @Override
            public void confirm(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                appStart();
            }

            @Override
            public void cancel(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Util.openSetting(OPEN_NETSETTING_CHECK);
            }
        });
    }//showMessagenetUnable

    /**
     * Without a sid, start-up finishes at once. Otherwise protocol URLs and the theme are
     * requested; only the theme result decides whether startFinish runs, while a successful URL
     * list is just stored in the weex adapter.
     */
    private void getTemplate(final boolean isAct) {
        if (RuntimeData.getInstance().getSid() == null) {
            startFinish(isAct);
        } else {
            ControllerRegistry.app().fetchProtocolUrls(new RequestDataCallback<ProtocolUrlListP>() {
                @Override
                public void dataCallback(ProtocolUrlListP response) {
                    super.dataCallback(response);
                    if (response != null && response.isErrorNone()) {
                        RuntimeData.getInstance().getWeexAdapter().setUrls(response.getProtocol_urls());
                    }
                }
            });
            ControllerRegistry.app().getAccountRouter().fetchTheme(true, new RequestDataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean success) {
                    super.dataCallback(success);
                    if (success) {
                        startFinish(isAct);
                    } else {
                        // The cancel text is empty, so this retry dialog is built with only the
                        // confirm action, which calls getTemplate again with the same isAct.
                        showAlertDialog("", "网络不给力,请重试", "重试", "", new DialogCallback() {
                            @Override
                            public void confirm(Dialog dialog) {
                                getTemplate(isAct);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Hook called once start-up data is ready; isAct is passed through from RuntimeData.isAct().
     */
    protected void startFinish(boolean isAct) {

    }


    /**
     * Forwards permission results to EasyPermissions with this activity as the receiver of its
     * callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Default error handling only hides the progress dialog; errMsg is not shown.
     */
    protected void error(String errMsg) {
        hideProgress();
    }


    /**
     * A null widget is ignored and one already in the set is not added twice.
     */
    protected void registerWidget(CoreWidget iWidget) {
        if (widgetSet == null) {
            widgetSet = new HashSet<CoreWidget>();
        }
        if (iWidget != null && !widgetSet.contains(iWidget)) {
            widgetSet.add(iWidget);
        }
    }
    /**
     * Subclasses return their widget here; the default null means no widget, so widget forwarding
     * is skipped.
     */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void addViewAction() {
    }

    /**
     * Returns the stored presenter first and falls back to the widget's presenter, or null when
     * neither exists.
     */
    protected BasePresenter getPresenter() {
        if (presenter != null) {
            return presenter;
        }
        if (iWidget != null) {
            return iWidget.getPresenter();
        }
        return null;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void goTo(Class<? extends Activity> clazz) {
        goTo(clazz, -1);
    }

    public void goTo(Class<? extends Activity> clazz, int reqCode) {
        goTo(clazz, null, reqCode);
    }

    public void goTo(Class<? extends Activity> clazz, Form parameter) {
        goTo(clazz, parameter, -1);
    }

    /**
     * The other goTo overloads pass a null form and a request code of -1 when none is given.
     */
    public void goTo(Class<? extends Activity> clazz, Form parameter, int reqCode) {
        ControllerRegistry.app().startActivity(this, clazz, parameter, false, reqCode);
    }

    public void goTo(Class<? extends Activity> clazz, String data) {
        ControllerRegistry.app().startActivity(clazz, data);
    }

    public void goToForResult(Class<? extends Activity> clazz, Form parameter, int mRequestCode) {
        ControllerRegistry.app().startActivityForResult(clazz, parameter, mRequestCode);
    }

    public void goToForResult(Class<? extends Activity> clazz, int requestCode) {
        ControllerRegistry.app().startActivityForResult(clazz, requestCode);
    }

    public void goToForResult(Class<? extends Activity> clazz, String data, int requestCode) {
        ControllerRegistry.app().startActivityForResult(clazz, data, requestCode);
    }


    /**
     * The cast is unchecked: the caller picks T, and a mismatch with the stored form fails with
     * ClassCastException where the result is assigned.
     */
    public <T> T getParam() {
        Intent intent = getIntent();
        return (T) ControllerRegistry.app().getForm(intent);
    }

    public String getParamStr() {
        return ControllerRegistry.app().getString(getIntent());
    }


    public void setResult() {
        setResult("");
    }

    /**
     * Returns the string under the "str" extra with RESULT_OK and closes the activity; setResult()
     * sends an empty string.
     */
    public void setResult(String data) {
        Intent data2 = new Intent();
        data2.putExtra("str", data);
        this.setResult(RESULT_OK, data2);
        finish();
    }

    /**
     * Same result as setResult() but leaves the activity open.
     */
    public void setResultNoFinish(){
        Intent data2 = new Intent();
        data2.putExtra("str", "");
        this.setResult(RESULT_OK, data2);
    }

    protected String getResString(int id) {
        return getString(id);
    }

    public void showProgress() {
        showProgress("", true, false);
    }

    public void showProgress(boolean sturb) {
        showProgress("", true, sturb);
    }

    public void showProgress(int strID) {
        showProgress(getResString(strID));
    }

    public void showProgress(int strID, boolean cancelableFlag) {
        showProgress(getResString(strID), cancelableFlag, false);
    }

    public void showProgress(String msg, boolean cancelableFlag) {
        showProgress(msg, cancelableFlag, false);
    }

    public void showProgress(String msg) {
        showProgress(msg, true, false);
    }

    public void showProgress(int strID, boolean cancelableFlag, boolean sturb) {
        showProgress(getString(strID), cancelableFlag, sturb);
    }

    /**
     * With sturb true the dialog appears at once if the activity is still usable. Otherwise the
     * dialog is deferred: for example, called at t=0 it appears at 2000 ms and is dismissed at
     * 3000 ms; a hideProgress before 2000 ms removes the pending show, while the 3000 ms dismissal
     * still runs.
     */
    public void showProgress(String msg, boolean cancelableFlag, boolean sturb) {
        if (sturb) { //需要立刻见效
            if (Util.isActivityUseable(this)) {
                MProgressDialog.showProgress(this, msg, cancelableFlag);
            }
        } else {
            initHandler();
            handler.postDelayed(progressRunnable = new ProgressRunnable(msg, cancelableFlag), 2 * 1000); //2秒后开
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MProgressDialog.dismissProgress(true);
                }
            }, 3 * 1000);
        }
    }

    /**
     * Holds only the most recent delayed show; hideProgress removes it and sets this to null.
     */
    private ProgressRunnable progressRunnable;

    /**
     * Delayed show posted by showProgress. run checks the outer field rather than its own cancel
     * flag, so an older queued runnable that hideProgress did not remove still does nothing once
     * the field is null.
     */
    public class ProgressRunnable implements Runnable {
        private String msg;
        public boolean cancel;

        public ProgressRunnable(String msg, boolean cancel) {
            this.msg = msg;
            this.cancel = cancel;
        }

        @Override
        public void run() {
            if (progressRunnable == null) {
                return;
            }
            showProgress(msg, cancel, true);
        }
    }


    /**
     * Cancels a pending delayed show and dismisses any progress dialog now showing.
     */
    public void hideProgress() {

        MLog.i("coreActivity", "hideProgress");
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable.cancel = true;
            progressRunnable = null;
        }
        MProgressDialog.dismissProgress();

    }

    /**
     * Also asks every registered widget to hide its own progress.
     */
    public void cancelProgress() {
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget iWidget : widgetSet) {
                iWidget.hideProgress();
            }
        }
    }


    /**
     * The two settings request codes are handled here and returned early; every other result goes
     * to the activityResult listener first and then to the presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.i("appcore", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        //关于网络设置部分的回应判断
        if (requestCode == OPEN_NETSETTING) {
            showOpenNetProgress(R.string.net_unable_opening_net, 10);
            return;
        }
        //关于网络设置部分的回应判断
        if (requestCode == OPEN_NETSETTING_CHECK) {
            showProgress(R.string.loading, false, true);
            appStart();
            return;
        }

        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
        MLog.i("appcore", "presenter:" + presenter + " activityResult:" + activityResult);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * setIntent makes later getIntent, getParam and getParamStr calls see the new intent before it
     * is passed to widgets and the fragment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        if (widgetSet != null) {
            for (CoreWidget iWidget : widgetSet) {
                iWidget.onNewIntent(intent);
            }
        }
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    /**
     * The first widget returning true sets the result, and later widgets still get the event but
     * their return values are ignored. HashSet iteration order is unspecified, so which widget
     * counts as first is not fixed.
     */
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) {
            return false;
        }
        boolean flag = false;
        for (CoreWidget iWidget : widgetSet) {
            if (flag) {
                iWidget.onKeyDown(keyCode, event);
            } else {
                flag = iWidget.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }

    protected boolean onKeyUpWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) {
            return false;
        }
        boolean flag = false;
        for (CoreWidget iWidget : widgetSet) {
            if (flag) {
                iWidget.onKeyUp(keyCode, event);
            } else {
                flag = iWidget.onKeyUp(keyCode, event);
            }
        }
        return flag;
    }

    /**
     * Consumption order is widgets, then the fragment, then the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = onKeyDownWidget(keyCode, event); //widget
        if (!flag && fragment != null) { //fragment
            flag = fragment.onKeyDownWidget(keyCode, event);
        }
        if (!flag) {
            return super.onKeyDown(keyCode, event);
        } else {
            return flag;
        }
    }

    /**
     * A key release while the progress dialog shows only closes the progress, including widget
     * progress, and is consumed without reaching widgets or the fragment.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (MProgressDialog.isShowing()) {
            hideProgress();
            cancelProgress();
            flag = true;
        }
        if (!flag) flag = onKeyUpWidget(keyCode, event); //widget
        if (!flag && fragment != null) { //fragment
            flag = fragment.onKeyUpWidget(keyCode, event);
        }
        if (!flag) {
            return super.onKeyUp(keyCode, event);
        } else {
            return flag;
        }
    }


    /**
     * Clears any toast, reports the pause to the analytics agent if enabled, hides progress and
     * pauses every widget.
     */
    @Override
    protected void onPause() {
        MLog.i("activity", "onPause");
        super.onPause();
        cancelToast();
        if (isNeedStatistical) {
            MobclickAgent.onPause(this);
        }
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget iWidget : widgetSet) {
                iWidget.onPause();
            }
        }
    }

    /**
     * Records this activity as current again, so runtime data follows the activity in the
     * foreground.
     */
    @Override
    protected void onResume() {
        MLog.i("activity", "onResume");
        super.onResume();
        RuntimeData.getInstance().setCurrentActivity(this);
        if (isNeedStatistical) {
            MobclickAgent.onResume(this);
        }
        if (widgetSet != null) {
            for (CoreWidget iWidget : widgetSet) {
                iWidget.onResume();
            }
        }
    }

    /**
     * Dismisses bound dialogs and removes both network callbacks registered by netUnable and
     * appStart, so they cannot fire after the activity has closed.
     */
    @Override
    public void finish() {
        hideProgress();
        dismissDialogs();
        RuntimeData.getInstance().unRegisterNetCallback("net_unable");
        RuntimeData.getInstance().unRegisterNetCallback("appStart");
        super.finish();
    }

    /**
     * Removes the pending network check message, destroys the presenter and every widget, then
     * drops the widget set so later loops skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget iWidget : widgetSet) {
                iWidget.onDestroy();
            }
            widgetSet.clear();
            widgetSet = null;
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Showing BaseDialog instances get legacyInit before progress is hidden and widgets are
     * stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onStopedToDialogs();
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget iWidget : widgetSet) {
                iWidget.onStop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (widgetSet != null) {
            for (CoreWidget iWidget : widgetSet) {
                iWidget.onRestart();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (widgetSet != null) {
            for (CoreWidget iWidget : widgetSet) {
                iWidget.onStart();
            }
        }
    }


    public void showToast(int strID) {
        showToast(getResString(strID));
    }


    /**
     * Shows a short toast through ToastHelper; onPause cancels it.
     */
    public void showToast(String text) {
        ToastHelper.getInstance().showShortToast(this, text);
    }


    protected void cancelToast() {
        ToastHelper.getInstance().cancelToast();
    }


    public ActivityResultListener getActivityResult() {
        return activityResult;
    }

    public void setActivityResult(ActivityResultListener activityResult) {
        this.activityResult = activityResult;
    }


    public void requestDataFinish() {
        hideProgress();
    }

    public BaseFragment2 getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs only on the main thread and only when no such dialog is already up. With network
     * available it returns without showing anything. The confirm button opens settings with
     * OPEN_NETSETTING; the "net_unable" callback closes the dialog, stops the timer and clears the
     * flag once the network comes back.
     */
    public synchronized void netUnable() {
        if (!Util.isMainThread()) {
            return;
        }
        if (isShowNetUnable) {
            return;
        }
        isShowNetUnable = true;
        if (Util.isNetworkAvailable()) {//有网络 就返回
            return;
        }
        hideProgress();
        // -1 for the cancel text makes showAlertDialog pass an empty string for it.
        final Dialog dialog = showAlertDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, -1, new DialogCallback() {
            @Override
            public void confirm(Dialog dialog) {
                isShowNetUnable = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
                Util.openSetting(OPEN_NETSETTING);
            }
        });
        RuntimeData.getInstance().registerNetCallback("net_unable", new NetCallback() {
            @Override
            public void netCallback() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                cancelTimer();
                hideProgress();
                isShowNetUnable = false;
            }
        });

    }

    /**
     * Toast-only variant of the no-network message, without a dialog or callback.
     */
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * Registered under "appStart" when start-up found no network and no sid; the guard is cleared
     * so the call below runs the whole sequence again.
     */
    @Override
    public void netCallback() {
        hasAppStart = false;
        appStart();
    }


    /**
     * Created lazily by initHandler and shared by the delayed progress display and the network
     * check timer.
     */
    private Handler handler = null;

    /**
     * Removes only message 1, the network check; delayed progress runnables stay queued.
     */
    private void cancelTimer() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(1);
    }

    /**
     * If the network is usable it just hides progress. Otherwise, for example with time 10, a
     * non-cancelable progress shows at once and message 1 is sent after 10 * 1000 = 10000 ms, when
     * the handler calls netUnable again; with time 0 the message is sent without delay and no
     * progress is shown.
     */
    private void showOpenNetProgress(int strID, int time) {
        cancelTimer();
        if (RuntimeData.getInstance().isNetUsable) {
            hideProgress();
            return;
        }
        initHandler();
        if (time > 0) {
            showProgress(strID, false, true);
        }
        handler.sendEmptyMessageDelayed(1, time * 1000);
    }

    /**
     * Every message handled here calls netUnable, whatever its what value.
     */
    private synchronized void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    netUnable();
                }
            };
        }
    }

    /**
     * Title and message ids are always looked up; an ok or cancel id of -1 or lower becomes an
     * empty string.
     */
    public Dialog showAlertDialog(int titleInt, int msgInt, int okInt, int cancelInt, DialogCallback listener) {
        String title = getString(titleInt);
        String msg = getString(msgInt);
        String ok = okInt > -1 ? getString(okInt) : "";
        String cancel = cancelInt > -1 ? getString(cancelInt) : "";
        return showAlertDialog(title, msg, ok, cancel, listener);
    }

    /**
     * Returns null and shows nothing when the activity is no longer usable, so callers and
     * callbacks must accept a null dialog.
     */
    public Dialog showAlertDialog(String title, String msg, String ok, String cancel, DialogCallback backcall) {
        if (!Util.isActivityUseable(this)) {
            return null;
        }
        ConfirmDialog dialog = new ConfirmDialog(this, title, msg);
        dialog.setCancelText(cancel);
        dialog.setConfirmText(ok);
        dialog.setListener(backcall);
        dialog.setCanceledOnTouchOutside(netUnableCanCancel);
        dialog.show();
        return dialog;
    }

    /**
     * The list is created on first use; its own lock is also taken by the iterating methods below.
     */
    public synchronized void bindDialog(Dialog dialog) {
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        synchronized (dialogs) {
            dialogs.add(dialog);
        }
    }

    public synchronized void unBindDialog(Dialog dialog) {
        if (dialogs == null) {
            return;
        }
        synchronized (dialogs) {
            dialogs.remove(dialog);
        }
    }


    /**
     * Dismisses each still-showing bound dialog, BaseDialog instances through dismissSafely, then
     * empties the list. It does nothing when the activity is no longer usable, and any exception
     * during the pass is discarded.
     */
    private void dismissDialogs() {
        if (dialogs == null || !Util.isActivityUseable(this)) {
            return;
        }
        try {
            synchronized (dialogs) {
                for (Dialog dialog : dialogs) {
                    if (dialog.isShowing()) {
                        if (dialog instanceof BaseDialog) {
                            ((BaseDialog) dialog).dismissSafely();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }
                dialogs.clear();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses the given dialog if it is showing but leaves it in the bound list.
     */
    public void dismissSelfDialog(final Dialog dialog) {
        synchronized (dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Called from onStop; only dialogs that are showing and are BaseDialog instances are touched.
     */
    private void onStopedToDialogs() {
        if (dialogs == null) {
            return;
        }
        synchronized (dialogs) {

            for (Dialog dialog : dialogs) {
                if (dialog.isShowing() && dialog instanceof BaseDialog) {
                    ((BaseDialog) dialog).legacyInit();
                }
            }
        }
    }

    public String getClassName() {
        return className;
    }

    /**
     * Read in onPause and onResume, so a change affects the next of those calls.
     */
    protected void setNeedStatistical(boolean isNeedStatistical) {
        this.isNeedStatistical = isNeedStatistical;
    }

}
