/*
 * Sends the logout request through the user controller and turns the reply into view actions. A
 * null reply shows a fixed failure toast. Any other reply shows the server's error_reason. A
 * successful reply first closes the widget and then runs a second logout on getController2 with
 * null arguments.
 */
package com.dordabex.auth.person.setting;

import com.app.controller.Controllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class AuthMySettingPresenter extends BaseProtocolPresenter {
    private AuthMySettingView view;

    public AuthMySettingPresenter(AuthMySettingView view) {
        this.view = view;
    }
    
    /**
     * On success the widget is closed before logout runs; the server's error_reason is then
     * shown as a toast whether the call succeeded or not.
     */
    public void logout() {
        Controllers.user().logout(new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleProtocol((BaseProtocol) object);
            }


            public void handleProtocol(BaseProtocol rechargeP) {
                // A null reply returns early, so error_reason is never read from it and only the
                // fixed failure text is shown.
                if (rechargeP == null) {
                    view.showToast("退出失败");
                    return;
                }
                if (rechargeP.isSuccess()) {
                    view.finishWidget();
                    getController2().logout(null, null);
                }
                view.showToast(rechargeP.getError_reason());
            }

        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
