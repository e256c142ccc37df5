/*
 * Loads the user's invite code through UserController.getInviteCode and sends the result to
 * ShowInviteCodeView. The response is cast to InviteCode and handed to the base callback's
 * dataCallback, then checked with checkProtocol. A success shows the code, and a failure toasts
 * the server's error_reason.
 */
package com.dordabex.auth.addfriend.invitationcode.showinvitecode;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.InviteCode;

public class ShowInviteCodePresenter extends BaseProtocolPresenter {

    private UserController userController;
    private ShowInviteCodeView view;

    public ShowInviteCodePresenter(ShowInviteCodeView view) {
        this.view = view;
        this.userController = Controllers.user();
    }

    public void loadInviteCode(){
        userController.getInviteCode(new RequestDataCallback(this){
            @Override
            public void dataCallback(Object object) {
                onInviteCodeLoaded((InviteCode)object);
            }

            public void onInviteCodeLoaded(InviteCode code){
                // The base RequestDataCallback handling runs before this presenter's own checks.
                super.dataCallback(code);
                if (checkProtocol(code,true)) {
                    if (code.isSuccess()){
                        // Only the invite_code string reaches the view; a null value there leaves
                        // the text views unchanged.
                        view.showInviteCode(code.getInvite_code());
                    }else{
                        view.showToast(code.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
