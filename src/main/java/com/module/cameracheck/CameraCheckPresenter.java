/*
 * Presenter for the camera check screen; it stores the view it is given and returns it from
 * getView, adding no other behaviour.
 */
package com.module.cameracheck;

import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class CameraCheckPresenter extends BaseProtocolPresenter {
    private CameraCheckView view;

    public CameraCheckPresenter(CameraCheckView view) {
        this.view = view;
    }

    /**
     * 返回presenter对应的view
     */
    @Override
    public BaseView getView() {
        return view;
    }


}
