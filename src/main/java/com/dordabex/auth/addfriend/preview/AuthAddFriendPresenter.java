/*
 * Presenter for the add-friend widget; it holds the widget as its view and returns it from getView
 * for the base presenter.
 */
package com.dordabex.auth.addfriend.preview;

import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class AuthAddFriendPresenter extends BaseProtocolPresenter {

    private AuthAddFriendView view;

    public AuthAddFriendPresenter(AuthAddFriendView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
