/*
 * Holds the sign-in location list shared with the fragment and adapter. It fills the list from a
 * getPois request and marks a point signed in after a successful checkPoi request. The view reads
 * rows only through getLocationPoint and getLocationCount, and results come back through
 * showLocationList, showToast and showSignInDialog. signIn chooses between a toast and a
 * confirmation dialog, and confirmSignIn runs once the user confirms.
 */
package com.dordabex.auth.signin;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.result.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LocationPointListP;
import com.app.model.protocol.bean.LocationPoint;
import com.app.presenter.BaseProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

public class SignInPresenter extends BaseProtocolPresenter {
    private SignInView view;
    /**
     * Created in the constructor and only cleared and refilled in place, so the adapter always
     * reads the current rows.
     */
    private List<LocationPoint> locations;
    private UserController userController;

    public SignInPresenter(SignInView view) {
        this.view = view;
        locations = new ArrayList<>();
        userController = Controllers.user();
    }

    public void loadLocations() {
        userController.getPois(new RequestDataCallback<LocationPointListP>() {
            @Override
            public void dataCallback(LocationPointListP p) {
                if (checkProtocol(p, true)) {
                    if (p.isSuccess()) {
                        // The list is cleared before filling, so a reply with no points empties it
                        // and showEmptyUI becomes true.
                        locations.clear();
                        if (p.getPois() != null && p.getPois().size() > 0) {
                            locations.addAll(p.getPois());
                        }
                        view.showLocationList(-1, locations.isEmpty());
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }


        });
    }

    public LocationPoint getLocationPoint(int position) {
        // Returns null for positions outside 0 to size-1, for example -1 or size.
        if (locations != null && position < locations.size() && position > -1) {
            return locations.get(position);
        } else {
            return null;
        }
    }

    public int getLocationCount() {
        return locations == null ? 0 : locations.size();
    }

    public void signIn(final int index) {
        // A status of 1 means already signed in, which gives a toast instead of the dialog.
        if (getLocationPoint(index).getStatus() == 1) {
            view.showToast("已签到");
        } else {
            view.showSignInDialog(index);
        }

    }

    public void confirmSignIn(final int index) {
        view.showProgress();
        userController.checkPoi(getLocationPoint(index).getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                view.hideProgress();
                if (checkProtocol(baseProtocol, true)) {
                    if (baseProtocol.isSuccess()) {
                        // Updates the point locally instead of reloading, then redraws only that
                        // row.
                        getLocationPoint(index).setStatus(1);
                        view.showLocationList(index, locations.isEmpty());
                    } else {
                        view.showToast(baseProtocol.getError_reason());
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
