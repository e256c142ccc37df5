/*
 * Handles phone login and recharge loading for the location screen, reporting back through
 * LocationView. login first asks LoginManager to log in by number, then sends the returned code
 * and message with the phone to the user controller's mobile check, whose answer goes to the
 * shared userCallback. loadRecharge requests recharge data, caches it in the controller and then
 * calls onPhoneVerified. Each request shows progress first and calls requestDataFinish when it
 * ends, whether it succeeds, is cancelled or fails.
 */
package com.module.location;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.onelogin.LoginCallback;
import com.app.onelogin.LoginManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.module.historyroute.R;

public class LocationPresenter extends BaseProtocolPresenter {

    private LocationView view;
    private UserController dataController;
    private Recharge recharge;

    @Override
    public BaseView getView() {
        return view;
    }

    public LocationPresenter(LocationView view) {
        this.view = view;
        dataController = Controllers.user();
    }

    public void login(final String phone) {
        // Every LoginCallback path ends this progress, the success path doing so later in
        // userCallback.
        view.showProgress(R.string.loading, true, true);
        LoginManager.getInstance().loginByNumber(phone, new LoginCallback() {
            @Override
            public void onLoginSuccess(String code, String msg) {
                dataController.checkMobile(phone, code, msg, userCallback);
                MLog.i("tracer", "准备登录！！！");
            }

            @Override
            public void onCancel() {
                view.requestDataFinish();
            }

            @Override
            public void onError(String error) {
                view.requestDataFinish();
                view.showToast(error);
            }
        });
    }

    /**
     * Raw-typed callback shared by all logins, so the result arrives as Object and is cast to
     * User.
     */
    private RequestDataCallback<User> userCallback = new RequestDataCallback(this) {

        @Override
        public void dataCallback(Object obj) {

            handleUser((User) obj);
        }

        public void handleUser(final User user) {
            view.requestDataFinish();
            // Only responses accepted by checkProtocol are acted on; a failed user shows the
            // server's error reason.
            if (checkProtocol(user, true)) {
                if (user.isSuccess()) {
                    // resetOverlays touches views, so it runs on the main executor.
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.resetOverlays();
                        }
                    });
                } else {
                    view.showToast(user.getError_reason());
                }
            }

        }

    };


    public void loadRecharge(final String phone) {
        view.showProgress();
        // The phone argument is not sent with the request; it is only passed on to onPhoneVerified
        // when the response succeeds.
        dataController.recharge("share", new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleData(((BaseProtocol) obj));
            }

            public void handleData(final BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (checkProtocol(baseProtocol, true)) {
                    if (baseProtocol.isSuccess()) {
                        recharge = baseProtocol.getRecharge();
                        // Cached under the "recharge" key before onPhoneVerified runs.
                        getController().putCache("recharge", recharge);
                        view.onPhoneVerified(phone);
                    }
                }
            }
        });
    }


}
