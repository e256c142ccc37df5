/*
 * Main-screen presenter that hands the AuthMainView to MainPresenter and also keeps it to return
 * from getView.
 */
package com.dordabex.auth.main;

import com.app.result.BaseView;
import com.app.presenter.MainPresenter;

public class AuthMainPresenter extends MainPresenter{
    private AuthMainView view;

    public AuthMainPresenter(AuthMainView view) {
        super(view);
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
