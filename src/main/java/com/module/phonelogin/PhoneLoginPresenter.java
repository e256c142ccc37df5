/*
 * Drives phone login for a PhoneLoginView. requestSmsCode asks the server for a login code and
 * keeps the returned SMS token, and login sends the phone number, the typed code and that token.
 * Results reach the view as onCodeSent, onCodeFailed or onLoginSuccess, along with toasts. Both
 * requests pass the fixed region value "86".
 */
package com.module.phonelogin;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.module.login.R;

public class PhoneLoginPresenter extends BaseProtocolPresenter {
    private PhoneLoginView view;
    private UserController userController;
    /**
     * Set only by a successful code request; login sends an empty token when no code was obtained
     * through this presenter.
     */
    private SmsToken smsToken;

    public PhoneLoginPresenter(PhoneLoginView view) {
        this.view = view;
        if (userController == null) {
            userController = Controllers.user();
        }
    }

    public void requestSmsCode(String phone) {
        userController.sendAuthCode("login", phone, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken smsToken) {
                handleSmsTokenResponse(smsToken);
            }

            public void handleSmsTokenResponse(SmsToken smsToken) {
                if (checkProtocol(smsToken, true)) {
                    view.showToast(smsToken.getError_reason());
                    // Only error 0 keeps the token. Any other error, or a response that
                    // checkProtocol rejects, calls onCodeFailed so the widget stops its countdown.
                    if (smsToken.getError() == 0) {
                        PhoneLoginPresenter.this.smsToken = smsToken;
                        view.onCodeSent();
                    } else {
                        view.onCodeFailed();
                    }
                } else {
                    view.showToast(R.string.get_verification_code_fail);
                    view.onCodeFailed();
                }
            }
        });
    }

    public void login(String phone, String code) {
        view.showProgress(R.string.logining, false, true);
        userController.loginByPhone(phone, code, this.smsToken == null ? "" : this.smsToken.getSms_token(), "86",
                new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User user) {
                        handleLoginResponse(user);
                    }

                    public void handleLoginResponse(User user) {
                        // Closes the progress opened by login before any branch runs; on success,
                        // onLoginSuccess runs before the server's message is toasted.
                        view.requestDataFinish();
                        if (checkProtocol(user, true)) {
                            if (user.isErrorNone()) {
                                view.onLoginSuccess(user);
                            }
                            view.showToast(user.getError_reason());
                        } else {
                            view.showToast(R.string.login_fail);
                        }
                    }
                });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
