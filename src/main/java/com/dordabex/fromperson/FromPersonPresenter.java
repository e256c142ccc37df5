/*
 * Saves the fake caller's name on the server and, once the update succeeds, hands that name back
 * to the view as the screen result. saveName reuses one parameter table and clears it on each
 * call, so only the name field is sent.
 */
package com.dordabex.fromperson;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.Hashtable;

public class FromPersonPresenter extends BaseProtocolPresenter {
    private FromPersonView view;
    private UserController controller;
    private Hashtable<String, String> params = new Hashtable<>();


    public FromPersonPresenter(FromPersonView view) {
        this.view = view;
        controller = Controllers.user();
    }

    /**
     * 保存名字
     */
    public void saveName(String name) {
        params.clear();
        params.put("name", name);
        // Nothing reaches the view when the protocol check fails or the reply carries an error.
        controller.updateFakeCallConfigs(params, new RequestDataCallback<FakeCallConfigs>() {
            @Override
            public void dataCallback(int total, FakeCallConfigs pageInfo) {
                if (checkProtocol(pageInfo, true)) {
                    if (pageInfo.isErrorNone()) {
                        view.returnResult(name);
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
