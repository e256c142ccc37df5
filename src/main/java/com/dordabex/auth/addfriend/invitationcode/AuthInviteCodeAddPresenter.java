/*
 * Gives the invite-code widget a presenter whose getView returns the widget passed in at
 * construction.
 */
package com.dordabex.auth.addfriend.invitationcode;

import com.app.result.BaseView;
import com.app.presenter.BaseProtocolPresenter;

public class AuthInviteCodeAddPresenter extends BaseProtocolPresenter {

    private AuthInviteCodeAddView view;
    public AuthInviteCodeAddPresenter(AuthInviteCodeAddView view) {
        this.view = view;
    }


    @Override
    public BaseView getView() {
        return view;
    }
}
