/*
 * Presenter for the settings screen; it stores the MySettingView it was built with and returns it
 * from getView.
 */
package com.module.selectcontact;

import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class MySettingPresenter extends BaseProtocolPresenter {

    private MySettingView view;

    public MySettingPresenter(MySettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
