/*
 * Sends a third-party login (platform name plus open id) through the user controller and reports
 * the outcome to a LoginView. A successful User response calls onLoginSuccess, and a failed one
 * shows its error reason as a toast.
 */
package com.module.login;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class LoginPresenter extends BaseProtocolPresenter {

    private LoginView view;
    private UserController userController;

    public LoginPresenter(LoginView loginView) {
        this.view = loginView;
        this.userController = Controllers.user();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void login(String platform, String openId) {
        ThirdLogin thirdLogin = new ThirdLogin();
        thirdLogin.setThird_type_name(platform);
        thirdLogin.setOpenid(openId);
        // The callback is given this presenter. Each response is cast to User and passed first to
        // the base dataCallback and then to checkProtocol. The view hears nothing unless
        // checkProtocol accepts the response.
        userController.loginThird(thirdLogin, new RequestDataCallback(this) {

            @Override
            public void dataCallback(Object obj) {
                handleLoginResult((User)obj);
            }

            public void handleLoginResult(User baseProtocol) {
                super.dataCallback(baseProtocol);
                if (!checkProtocol(baseProtocol, true)) {
                    return;
                }
                User result = (User)baseProtocol;
                if (result.isSuccess()) {
                    view.onLoginSuccess();
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
}
