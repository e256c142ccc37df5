/*
 * Base class for screen presenters; each subclass supplies its view through getView. checkProtocol
 * reads every server response on the main thread. It turns a null response into a network or
 * request-failure message on that view and routes shared error codes to the account router.
 * Callbacks registered with addCallback are held weakly, and cancelCallbacks, which onDestroy
 * runs, cancels them all together so pending requests stop once the screen is gone.
 */
package com.app.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.AppController;
import com.app.controller.ControllerRegistry;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.permission.PermissionChecker;
import com.app.result.BaseView;
import com.app.util.MLog;
import com.app.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public abstract class BasePresenter {

    /**
     * Cached by getController on first use and null until then.
     */
    private AppController controller = null;

    /**
     * Held as weak references, so registering a callback does not keep it alive. WeakReference
     * does not override equals, so adding the same callback twice stores two entries.
     */
    private Set<WeakReference<RequestDataCallback>> callbacks = null;

    public void onDestroy() {
        cancelCallbacks();
    }

    public void onStart(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public abstract BaseView getView();


    public AppController getController() {
        if (controller == null) {
            controller = ControllerRegistry.app();
        }
        return controller;
    }

    /**
     * 检查接口返回的数据，统一处理空数据和通用错误码；需要页面继续处理时返回 true。
     */
    public boolean checkProtocol(CoreProtocol obj, boolean netNeedAlive) {
        // Off the main thread nothing is shown and false is returned, so the page never handles
        // the data.
        if (!Util.isMainThread()) {
            return false;
        }
        if (obj == null) {
            if (MLog.debug)
                Log.i("trace", "checkCallbackData:obj==null " + "当前线程id:"
                        + android.os.Process.myTid());
            // A null response while the network is up means the request itself failed, so the view
            // gets the generic request-failure string.
            if (Util.isNetworkAvailable()) {// 网络没问题，但是发生错误。
                MLog.i("trace", "isNetAvailable");
                if (getView() != null) {
                    String message = RuntimeData.getInstance()
                            .getContext().getString(R.string.error_request_fail);
                    getView().requestDataFail(message);
                }
            } else {// 网络错误
                if (netNeedAlive) {
                    MLog.i("trace", "netUnable");
                    if (getView() != null) {
                        getView().netUnable();
                    }
                } else {
                    MLog.i("trace", "netUnablePrompt");
                    if (getView() != null) {
                        getView().netUnablePrompt();
                    }
                }
            }
            return false;
        }

        // 服务器要求更新位置且已有定位权限时，上报位置
        if (obj.getLocation_update() == 1
                && PermissionChecker.getInstance().hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The location upload gets a null callback, so no result comes back here.
            getController().getLocation((RequestDataCallback) null);
        }

        // 通用错误码处理
        if (obj.getError() == -100) {

            // Error -100 passes the sid and error_url to onNeedLogin; -101 and -102 each call
            // their own router handler, and then the method returns false.
            getController().getAccountRouter().onNeedLogin(obj.getSid(), obj.getError_url());

        } else if (obj.getError() == -101) {

            getController().getAccountRouter().handleMemberNull();

        } else if (obj.getError() == -102) {
            getController().getAccountRouter().handleBindOther();
        } else if (obj.getError() != 0&&!TextUtils.isEmpty(obj.getError_url())) {// 有错误页面时打开
            MLog.i("trace", "" + obj.getError_url());
            getController().getAccountRouter().openPage(obj.getError_url());
        } else {
            // Reached for error 0, or for a non-zero error without an error_url. Error -4 also
            // logs out, but true is still returned, so the page still gets the data.
            if (obj.getError() == -4)
                getController().getAccountRouter().logout(null, "-4");

            return true;
        }
        return false;
    }


    public void navigateTo(String url) {
        ControllerRegistry.app().getAccountRouter().openPage(url);
    }


    /**
     * 不通过参数来传递回调,而且想在Presenter里来管理回调的取消 弱引用
     */
    public synchronized void addCallback(RequestDataCallback callback) {
        if (callbacks == null)
            callbacks = new HashSet<>();
        callbacks.add(new WeakReference<>(callback));
    }

    public synchronized void cancelCallbacks() {
        // Callbacks that were already collected are skipped. Clearing the set afterward means each
        // registration is cancelled at most once.
        if (callbacks != null && callbacks.size() > 0) {
            for (WeakReference<RequestDataCallback> callbackRef : callbacks) {
                RequestDataCallback weakReference = callbackRef.get();
                if (weakReference != null) {
                    weakReference.cancel();
                }

            }
            callbacks.clear();
        }

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
