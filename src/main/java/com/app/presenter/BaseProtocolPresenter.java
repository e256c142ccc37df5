/*
 * Base presenter that checks every server response before a view may use it. BaseProtocol
 * responses first get special handling while logged in: some error codes show a recharge dialog or
 * open a page, and first-page responses record the session expiry time. Then handleCallbackData
 * turns a null response into a view error chosen by network state and sends error codes to the
 * account router. It returns true only when the data may be used. The remaining methods give
 * access to the current user, login state, session expiry and cached auth config.
 */
package com.app.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.app.callback.Callback;
import com.app.controller.Controllers;
import com.app.controller.api.AppUrlController;
import com.app.core.R;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.Util;

public abstract class BaseProtocolPresenter extends BasePresenter {

    /**
     * Expiry time in seconds, because isSessionExpired compares it with currentTimeMillis / 1000;
     * it stays 0 until a first-page response sets it.
     */
    private long expiredAt = 0;

    @Override
    public boolean checkProtocol(CoreProtocol cp, boolean netUnable) {

        if (cp instanceof BaseProtocol) {
            BaseProtocol bp = (BaseProtocol) cp;
            // Passes an empty URL; other response types skip the login-only handling.
            return checkBaseProtocol(bp, netUnable, "");
        } else {
            return handleCallbackData(cp, netUnable);
        }
    }

    public boolean checkBaseProtocol(BaseProtocol cp, boolean netUnable, String url) {

        // The special cases below apply only to non-null responses while logged in; otherwise the
        // response goes straight to handleCallbackData.
        if (cp != null && RuntimeData.getInstance().isLogin) {
            if (cp.getError() == -401 || cp.getError() == -402) {
                Controllers.settings().showRechargeDialog(cp.getRecharge());
                return false;
            } else if (cp.getError() == 0 && !TextUtils.isEmpty(cp.getError_url())) {
                Controllers.settings().openPage(cp.getError_url());
                return super.checkProtocol(cp, netUnable);
            } else if(cp.getError() == -1 && TextUtils.equals(cp.getError_url(), "app://family/new")) {
                Controllers.settings().openPage(cp.getError_url());
                return false;
            }
            if (cp.isFirstPage()) {
                expiredAt = cp.getExpired_at();
            }
        }

        return handleCallbackData(cp, netUnable);
    }


    public boolean handleCallbackData(CoreProtocol cp, boolean netUnable) {
        // Off the main thread the result is always false and no view is touched.
        if (!Util.isMainThread())
            return false;

        boolean flag = false;
        if (cp == null) {
            if (MLog.debug) {
                Log.i("ansen", "checkCallbackData:obj==null 当前线程id:" + android.os.Process.myTid());
            }
            // A null response means the request produced nothing. With network the view gets a
            // generic failure message, and without it the netUnable flag picks which view method
            // runs.
            if (Util.isNetworkAvailable()) {
                MLog.i("ansen", "isNetAvailable");
                if (this.getView() != null) {
                    getView().requestDataFail(RuntimeData.getInstance().getContext().getString(R.string.error_request_fail));
                }
            } else {
                if (netUnable) {
                    MLog.i("ansen", "netUnable");
                    if (this.getView() != null) {
                        getView().netUnable();
                    }
                } else {
                    MLog.i("ansen", "netUnablePrompt");
                    if (this.getView() != null) {
                        getView().netUnablePrompt();
                    }
                }
            }
        } else {
            // Error -100, -101 and -102 each go to a different account router action and return
            // false.
            if (cp.getError() == -100) {
                getController().getAccountRouter().onNeedLogin(cp.getSid(), cp.getError_url());
            } else if (cp.getError() == -101) {
                getController().getAccountRouter().handleMemberNull();
            } else if (cp.getError() == -102) {
                getController().getAccountRouter().handleBindOther();
            } else if (cp.getError() == 0 || TextUtils.isEmpty(cp.getError_url())) {
                flag = true;
            } else {
                //页面跳转
                MLog.i("ansen", "当前错误url不为空:" + cp.getError_url());
                // Any other error with a URL opens that page, and the result stays false.
                getController().getAccountRouter().openPage(cp.getError_url());
            }
        }
        return flag;
    }

    public ClientConfigP getClientConfig() {
        return (ClientConfigP) getController().getCache("auth_version", false);
    }

    public Class getMainActivityClass() {
        return RuntimeData.getInstance().getAppConfig().mainActivity;
    }


    public AppUrlController getController2() {
        AppUrlController controller = (AppUrlController) getController().getAccountRouter();
        return controller;
    }

    public User getCurrentUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public boolean isLoggedIn() {
        return RuntimeData.getInstance().getLoginStatus();
    }

    /**
     * Starts out expired because expiredAt is 0; for example, expiredAt 1000 against a current
     * time of 1500 seconds counts as expired.
     */
    public boolean isSessionExpired() {
        return expiredAt < (System.currentTimeMillis() / 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the account router controller and removes its callback after the base cleanup.
        getController2().release();
        getController2().setCallback((Callback) null);
    }

    public boolean isAuthVersionValid() {
        AuthVersion av = (AuthVersion) getController().getCache("auth_version", false);
        // With nothing cached under "auth_version", the auth version counts as valid.
        if (av == null) {
            return true;
        }
        return av.isIs_auth_version();
    }


    public boolean isVipUser() {
        return getCurrentUser().isVip();
    }

    public boolean isCurrentUser(int uid){
        return getCurrentUser().getId()==uid;
    }

    /**
     * 是否登录检查
     */
    public boolean checkLoggedIn() {
        // When not logged in, the user is sent to login and the result is false.
        if (!isLoggedIn()) {
            getController2().gotoLogin();
            return false;
        }
        return true;
    }
}
