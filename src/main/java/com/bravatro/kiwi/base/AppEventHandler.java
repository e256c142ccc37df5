/*
 * Supplies the app-side handlers that the AppUrlController base calls. Each dialog or popup
 * request looks up the current activity from RuntimeData at the moment it runs, and gives up
 * quietly when Util.isActivityUseable rejects it. Logout runs the base logout first, then resets
 * language, login flag and messaging before a subclass's openLoginPage takes over. setWebUrl
 * records the page address that getWebUrl reads back, and for a non-empty address it also starts a
 * short timer that reports foreground state through BaseUtil.setTopApp.
 */
package com.bravatro.kiwi.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.WebActivity;
import com.app.controller.api.AppUrlController;
import com.app.dialog.WebViewDialog;
import com.app.message.MessageManager;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.PushShare;
import com.app.model.protocol.bean.Recharge;
import com.app.share.WeexCallback;
import com.app.thread.ThreadPoolManager;
import com.app.util.BaseUtil;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.ShareDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base event handler that shows app-level dialogs on the current activity and resets login state
 * on logout; lifecycle callbacks here do nothing, and the theme load answers at once.
 */
public abstract class AppEventHandler extends AppUrlController {

    public AppEventHandler() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onThemesLoaded(final RequestDataCallback<ClientThemesP> callback) {
        // This app has no client themes: answer at once, so the start does not wait for them.
        callback.dataCallback(null);
    }

    /**
     * Unlike onThemesLoaded, the callback is not invoked here.
     */
    @Override
    public void onUrlListLoaded(RequestDataCallback<ProtocolUrlListP> callback) {

    }


    @Override
    public void onCustomEvent(String result, WeexCallback weexCallback) {

    }

    @Override
    public void onStringEvent(String url, String params) {

    }

    @Override
    public void showRechargeDialog(Recharge recharge) {
        // The recharge dialog is attached to whichever activity is current at call time; with no
        // usable one the request is dropped without notice.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        RechargeDialog dialog = new RechargeDialog(activity);
        // setRecharge binds banners, products and channels before show, so the sheet appears
        // already filled.
        dialog.setRecharge(recharge);
        dialog.show();
    }

    @Override
    public void logout(String errMsg, String errCode) {
        // The base logout runs first; the steps below then reset this app's state, and the login
        // page is opened last, after messaging has stopped and subscribers have been told.
        super.logout(errMsg, errCode);
        //只要切到登陆页面 就更新通信申请翻译参数
        syncLanguage();
        BaseRuntimeData.getInstance().setLoginStatus(false);
        // EventBus subscribers that take an Integer receive the posted event before the page
        // switch.
        MessageManager.getInstance().stop();
        EventBus.getDefault().post(8);
        openLoginPage();
    }

    /**
     * Opens the login page (the one with WeChat and phone login) in place of the current screen.
     */
    protected abstract void openLoginPage();

    /**
     * 只要切到登陆页面 就更新通信申请翻译参数
     */
    private void syncLanguage() {
        // Without a current activity there is no Context to store the choice or read it back, so
        // the common "lang" request field is left unchanged.
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            LocalManageUtil.saveSelectLanguage(activity, 0);
            // Reads the saved language back, so the value sent in later requests matches what was
            // just stored.
            final String lang = LocalManageUtil.getLocalSaveLanguage(activity);
            HTTPCaller.Instance().updateCommonField("lang", lang);
        }
    }

    @Override
    public void openWebPage(String url, boolean bCheckLogin) {
        // Every web page goes through WebActivity, and bCheckLogin is passed along unchanged.
        openWeb(WebActivity.class, url, bCheckLogin);
    }

    @Override
    public boolean isInWebActivity() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // True only when the current activity is a WebActivity; a null activity yields false,
        // because instanceof is false for null.
        return !(activity instanceof WebActivity) ? false : true;
    }

    @Override
    public void showShareDialog(final PushShare shareInfo) {
        // The work is queued on ThreadPoolManager's main executor, so the activity is fetched when
        // the task runs rather than when showShareDialog is called.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) return;
                ShareDialog shareDialog = new ShareDialog(activity, shareInfo);
                shareDialog.show();
            }
        });

    }

    @Override
    public boolean handlePopup(String popup) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Returns false when no usable activity exists, telling the caller the popup was not
        // shown; otherwise the WebViewDialog fragment is added under the "popup" tag.
        if (!Util.isActivityUseable(activity)) return false;
        WebViewDialog.newInstance(popup).show(activity.getSupportFragmentManager(), "popup");
        return true;
    }

    @Override
    public void onShareReceived(ShareB shareB) {

    }

    /**
     * Holds the last address passed to setWebUrl; it starts empty and becomes null if a null url
     * is passed.
     */
    private String webUrl = "";

    /**
     * 当前打开web网页路径
     *
     * @param url
     */
    @Override
    public void setWebUrl(String url) {
        // An empty or null url still replaces webUrl but starts no timer; each non-empty call
        // starts its own timer, so repeated calls can run several at once.
        if (!TextUtils.isEmpty(url)){
            startForegroundMonitor();
        }
        webUrl = url;
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    /**
     * 启动6秒倒计时，每2秒检查应用是否在前台，不在前台时调用 setTopApp(false)，倒计时结束时调用 setTopApp(true)
     */
    private void startForegroundMonitor(){
        // A 6000 ms total with a 2000 ms interval gives ticks at about 6, 4 and 2 seconds
        // remaining before onFinish; the timer is a local, so no handle is kept to cancel it.
        CountDownTimer countDownTimer = new CountDownTimer(6*1000, 2*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The context is fetched again on each tick rather than captured, and a tick with
                // a null context does nothing.
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("applog", "context:"+context+" 是否前台:"+BaseUtil.isRunningForeground(context));
                if (context!=null){
                if (!BaseUtil.isRunningForeground(context)){
                    MLog.i("applog","AppUtil.setTopApp false");
                    BaseUtil.setTopApp(context,false);
                }
                }
            }

            @Override
            public void onFinish() {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("applog","AppUtil.setTopApp true");
                // The flag is set back to true unconditionally, so after the last tick the app is
                // reported as on top even if a tick had set it false.
                BaseUtil.setTopApp(context,true);

            }
        };
        countDownTimer.start();
    }


}
