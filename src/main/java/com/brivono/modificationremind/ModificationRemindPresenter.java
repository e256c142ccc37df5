/*
 * Turns the remind-location screen's save and delete requests into calls on the user controller
 * and reports the outcome back to the view. Each request first shows progress. Its callback then
 * clears the progress and, only if checkProtocol accepts the result, shows the result's
 * error_reason text as a toast and signals success. The user id and mode must be set beforehand:
 * addLocation sends the stored userId, and the widget picks add or update from isAddMode.
 */
package com.brivono.modificationremind;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.LocationPoint;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class ModificationRemindPresenter extends BaseProtocolPresenter {
    private ModificationRemindView view;
    private UserController dataController;
    /**
     * Starts as MODE_ADD, so a presenter that is never given setMode is treated as creating a
     * fence, not updating one.
     */
    private int mode = MODE_ADD;
    /**
     * Sent only with createFence; updateFence and deleteFence identify the fence by the point or
     * its id alone.
     */
    private String userId;
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;


    public ModificationRemindPresenter(ModificationRemindView view) {
        this.view = view;
        dataController = Controllers.user();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void addLocation(LocationPoint locationPoint) {
        view.showProgress();
        // The fence is created under the stored userId, passed as it stands even if setUserId was
        // never called.
        dataController.createFence(userId, locationPoint, new RequestDataCallback<LocationPoint>() {
            @Override
            public void dataCallback(LocationPoint obj) {
                handleResult(obj);
            }

            public void handleResult(LocationPoint result) {
                view.requestDataFinish();
                // When checkProtocol(result, true) rejects the result, the progress is still
                // cleared but the view gets no success call and stays open.
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    view.onSaveSuccess();
                }
            }
        });
    }

    /**
     * Same flow as addLocation, except no user id is sent, so the point itself must carry what
     * identifies the fence.
     */
    public void updateLocation(LocationPoint locationPoint) {
        view.showProgress();
        dataController.updateFence(locationPoint, new RequestDataCallback<LocationPoint>(this) {
            @Override
            public void dataCallback(LocationPoint obj) {
                handleResult(obj);
            }

            public void handleResult(LocationPoint result) {
                view.requestDataFinish();
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    view.onSaveSuccess();
                }
            }
        });
    }

    /**
     * Shares the progress and checkProtocol steps of the save paths but ends in onDeleteSuccess,
     * so the view can tell a delete from a save.
     */
    public void deleteLocation(String locationPointId) {
        view.showProgress();
        dataController.deleteFence(locationPointId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol obj) {
                handleResult(obj);
            }

            public void handleResult(BaseProtocol result) {
                view.requestDataFinish();
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    view.onDeleteSuccess();
                }
            }
        });
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * True only for MODE_ADD; any other value passed to setMode counts as edit.
     */
    public boolean isAddMode() {
        return mode == MODE_ADD;
    }
}
