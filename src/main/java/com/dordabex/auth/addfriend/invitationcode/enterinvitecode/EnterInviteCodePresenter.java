/*
 * Checks an invite code and sends it with UserController.addFriendByCode, showing progress until
 * the callback arrives. The callback ends the progress, and only when checkProtocol accepts the
 * response does it clear the view's code on success and toast the server's error_reason.
 */
package com.dordabex.auth.addfriend.invitationcode.enterinvitecode;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

public class EnterInviteCodePresenter extends BaseProtocolPresenter {

    private UserController userController;
    private EnterInviteCodeView view;

    public EnterInviteCodePresenter(EnterInviteCodeView view) {
        this.view = view;
        this.userController = Controllers.user();
    }

    public void submitCode(String code) {
        // Null or empty input only shows a toast; no request is made and no progress is shown.
        if (TextUtils.isEmpty(code)) {
            view.showToast("请填写邀请码");
            return;
        }
        view.showProgress();
        userController.addFriendByCode(code, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onSubmitResult((BaseProtocol) object);
            }

            public void onSubmitResult(BaseProtocol p){
                view.requestDataFinish();
                if (checkProtocol(p,true)){
                    if (p.isSuccess()){
                        view.clearCode();
                    }
                    // Runs for both success and failure, so the server's message is shown either
                    // way.
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
