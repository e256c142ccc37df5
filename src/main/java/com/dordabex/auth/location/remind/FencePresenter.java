/*
 * Loads the user's fences through the user controller and keeps them in one list that the adapter
 * reads by position. A load shows progress and, on a response that passes the protocol check,
 * either replaces the whole list or shows the server's error reason. In every case it then calls
 * onDataChanged(-1) so the list redraws and the refresh ends. lastResponse keeps the most recent
 * successful response.
 */
package com.dordabex.auth.location.remind;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FenceListP;
import com.app.model.protocol.bean.Fence;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FencePresenter extends BaseProtocolPresenter {

    private FenceView view;
    /**
     * Changed in place and never replaced, so the adapter always reads the current contents.
     */
    private List<Fence> fences;
    private FenceListP lastResponse;
    private UserController userController;

    public FencePresenter(FenceView view) {
        this.view = view;
        this.fences = new ArrayList<Fence>();
        this.lastResponse = new FenceListP();
        userController = Controllers.user();
    }

    public void loadFences() {
        view.showProgress();
        userController.getUserFences(new RequestDataCallback<FenceListP>(this) {
            @Override
            public void dataCallback(FenceListP object) {
                // Progress is ended as soon as any response arrives, before it is checked.
                view.requestDataFinish();
                // A response that fails checkProtocol leaves the list as it was.
                if (checkProtocol(object, true)) {
                    if (object.isSuccess()) {
                        lastResponse = object;
                        // Cleared before the copy, so a successful response without a fence list
                        // empties the list.
                        fences.clear();
                        if (lastResponse.getFences() != null) {
                            fences.addAll(object.getFences());
                        }
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
                // Also after a failure, so the pull-to-refresh ends.
                view.onDataChanged(-1);
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Bounds check: with 3 fences, positions 0 to 2 return a fence, while -1 or 3 return null.
     */
    public Fence getFence(int position) {
        if (fences != null && position >= 0 && position < fences.size()) {
            return fences.get(position);
        } else {
            return null;
        }
    }

    public int getFenceCount() {
        return fences == null ? 0 : fences.size();
    }
}
