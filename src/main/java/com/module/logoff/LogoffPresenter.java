/*
 * Runs the account deletion and logout requests for a LogoffView. Each callback casts the response
 * to BaseProtocol and shows a failure toast when it is null. Otherwise it posts the response's
 * error reason as a toast 200 ms later, on a Handler tied to the calling thread's Looper. Deletion
 * also shows a progress indicator that its callback clears, and calls onLogoffSuccess when the
 * response reports no error.
 */
package com.module.logoff;

import android.os.Handler;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.module.login.R;

public class LogoffPresenter extends BaseProtocolPresenter {

    private LogoffView view;
    private UserController userController;

    public LogoffPresenter(LogoffView logoffView) {
        this.view = logoffView;
        this.userController = Controllers.user();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void deleteAccount() {
        // requestDataFinish clears this progress at the top of the callback, before any result
        // check, so it also closes on a null response.
        view.showProgress(R.string.logging_off, false,true);
        userController.cancelAccount( new RequestDataCallback () {
            @Override
            public void dataCallback(Object obj) {
                handleLogoffResult((BaseProtocol)obj);
            }

            public void handleLogoffResult(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (baseProtocol == null) {
                    view.showToast("注销失败");
                    return;
                }
                if (baseProtocol.isErrorNone()) {
                    view.onLogoffSuccess();
                }
                // This delayed toast is posted on every non-null response, including after
                // onLogoffSuccess has run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }, 200);
            }
        });
    }

    public void logout() {
        // Unlike deleteAccount, this callback is given the presenter and shows no progress. Only
        // the delayed toast reports the outcome.
        Controllers.user().logout(new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleLogoutResult((BaseProtocol)obj);
            }

            public void handleLogoutResult(BaseProtocol baseProtocol) {
                if (baseProtocol == null) {
                    view.showToast("退出失败");
                    return;
                }
                if (baseProtocol.isErrorNone()) {

                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }, 200);
            }
        });
    }

}
