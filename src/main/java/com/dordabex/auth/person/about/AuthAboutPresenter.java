/*
 * Minimal protocol presenter for the about page that only holds and returns its view.
 */
package com.dordabex.auth.person.about;

import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class AuthAboutPresenter extends BaseProtocolPresenter {
    private AuthAboutView view;

    public AuthAboutPresenter(AuthAboutView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }
}
