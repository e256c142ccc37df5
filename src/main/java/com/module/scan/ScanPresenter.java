/*
 * Presenter for the scan screen; it keeps the ScanView it was built with and returns it from
 * getView.
 */
package com.module.scan;

import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class ScanPresenter extends BaseProtocolPresenter {

    private ScanView view;

    public ScanPresenter(ScanView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
