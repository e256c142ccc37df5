/*
 * Fetches the fake-call settings through the user controller and keeps the last good result for
 * the widget. loadConfigs shows progress and ends it when the callback arrives. On a
 * protocol-valid reply it either stores and shows the configs (error code zero) or toasts the
 * error reason. getConfig returns null until such a reply has arrived.
 */
package com.dordabex.fakecallsetting;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class FakeCallSettingPresenter extends BaseProtocolPresenter{
    private FakeCallSettingView view;
    private UserController controller;
    /**
     * Set only by a reply with error code zero; a failed load leaves it null or at its earlier
     * value.
     */
    private FakeCallConfigs config;

    public FakeCallSettingPresenter(FakeCallSettingView view) {
        this.view = view;
        controller = Controllers.user();
    }

    /**
     * 获取伪装来电的信息
     */
    public void loadConfigs(){
        view.showProgress();
        controller.getFakeCallConfigs(new RequestDataCallback<FakeCallConfigs>() {
            @Override
            public void dataCallback(FakeCallConfigs pageInfo) {
                view.requestDataFinish();
                if (checkProtocol(pageInfo, true)) {
                    if (pageInfo.getError() == 0) {
                        config = pageInfo;
                        view.showConfigs(pageInfo);
                    } else {
                        view.showToast(pageInfo.getError_reason());
                    }
                }
            }
        });
    }


    public FakeCallConfigs getConfig() {
        return config;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
