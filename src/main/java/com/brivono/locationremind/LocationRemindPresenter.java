/*
 * Loads the watched users with their fences, picks which user's fences are shown, and sends fence
 * add, update, delete and on/off changes through the user controller. loadUsers rebuilds the user
 * list, picks the current user from selectedUserId or takes the first user, and reports through
 * updateContent whether that user has fences. The adapter reads fences through getFences and
 * getFence, which return null instead of throwing. Turning a switch off goes to the view for
 * confirmation before updateFenceStatus runs, and failed status changes ask the view to flip the
 * switch back.
 */
package com.brivono.locationremind;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class LocationRemindPresenter extends BaseProtocolPresenter {
    private LocationRemindView view;
    /**
     * Replaced with the server's list on each successful load; the widget builds its user picker
     * from it.
     */
    private List<User> users;
    /**
     * Set from the screen parameter or the picker before a load, then overwritten with the shown
     * user's id after any load that returns users; addFence sends it as the fence owner.
     */
    private String selectedUserId;
    private UserController dataController;
    /**
     * Per-user fence limit: it starts at 5 and is replaced by the server's max_num on each
     * successful load, and the widget checks it before opening the add screen.
     */
    private int maxFences = 5;
    /**
     * The user whose fences the list shows; null until a load returns at least one user.
     */
    private User currentUser;

    public LocationRemindPresenter(LocationRemindView view) {
        this.view = view;
        this.users = new ArrayList<>();
        dataController = Controllers.user();
    }

    public void loadUsers() {
        // Paired with requestDataFinish at the start of the callback, which runs before the
        // protocol check, so the progress ends on every reply.
        view.showProgress();
        dataController.getFences(new RequestDataCallback<UserListP>() {
                             @Override
                             public void dataCallback(UserListP object) {
                                 handleResponse(object);
                             }

                             public void handleResponse(UserListP response) {
                                 view.requestDataFinish();
                                 if (checkProtocol(response, true)) {
                                     if (response.getError() == 0) {
                                         users.clear();
                                         if (response.getUsers() != null) {
                                             users.addAll(response.getUsers());
                                         }

                                         if (users.size() > 0) {
                                             // Defaults to the first user, then switches to the
                                             // one whose id, as a string, equals selectedUserId.
                                             // Example: with users 7 and 9, selectedUserId "9"
                                             // shows user 9, while "4" falls back to user 7.
                                             currentUser = users.get(0);

                                             if (!TextUtils.isEmpty(selectedUserId)) {
                                                 for (int i = 0; i < users.size(); i++) {
                                                     if (TextUtils.equals(selectedUserId, users.get(i).getId() + "")) {
                                                         currentUser = users.get(i);
                                                         break;
                                                     }
                                                 }
                                             }
                                             // The shown user's id is stored, so add requests
                                             // carry it even when nothing, or a user no longer
                                             // listed, was selected.
                                             selectedUserId = currentUser.getId() + "";
                                         }
                                         maxFences = response.getMax_num();

                                         // True when there is no user, no fence list or an empty
                                         // list; the view uses it to hide the list.
                                         view.updateContent(currentUser == null || currentUser.getFences() == null || currentUser.getFences().isEmpty());
                                     } else {
                                         view.showToast(response.getError_reason());
                                     }
                                 }
                             }
                         }
        );
    }

    /**
     * Turning off goes through a confirmation dialog in the view, which calls updateFenceStatus on
     * confirm; turning on is sent at once.
     */
    public void onFenceSwitch(int position, boolean open, SwitchButton button) {
        if (!open) {
            view.confirmSwitchOff(position, open, button);
        } else {
            updateFenceStatus(position, open, button);
        }
    }

    public void updateFenceStatus(final int position, final boolean open, final SwitchButton button) {
        // Status is sent as 1 for on and 0 for off. The local fence changes only on success; on a
        // server error or a failed protocol check the switch is set back without an event, so the
        // row again matches the stored status.
        dataController.changeFenceStatus(getFence(position).getId(), open ? 1 : 0, new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol object) {
                handleResponse(object);
            }

            public void handleResponse(BaseProtocol response) {
                if (checkProtocol(response, true)) {
                    if (response.isErrorNone()) {
                        getFence(position).setStatus(open ? 1 : 0);
                    } else {
                        view.revertSwitch(position, open, button);
                    }
                } else {
                    view.revertSwitch(position, open, button);
                }
            }
        });
    }

    public void addFence(LocationPoint point) {
        view.showProgress();
        // Creates the fence for selectedUserId, which loadUsers sets to the shown user; the
        // server's message is shown as a toast whether or not the call succeeded.
        dataController.createFence(selectedUserId, point, new RequestDataCallback<LocationPoint>() {
            @Override
            public void dataCallback(LocationPoint object) {
                handleResponse(object);
            }

            public void handleResponse(LocationPoint response) {
                view.requestDataFinish();
                if (checkProtocol(response, true)) {
                    view.showToast(response.getError_reason());
                    if (response.isSuccess()) {
                        view.onAddSuccess();
                    }
                }
            }

        });
    }

    public void updateFence(LocationPoint point) {
        view.showProgress();
        // Unlike addFence, no user id is sent; the point carries the fence id that the widget
        // copied onto it.
        dataController.updateFence(point, new RequestDataCallback<LocationPoint>() {
                    @Override
                    public void dataCallback(LocationPoint object) {
                        handleResponse(object);
                    }

                    public void handleResponse(LocationPoint response) {
                        view.requestDataFinish();
                        if (checkProtocol(response, true)) {
                            view.showToast(response.getError_reason());
                            // onUpdateSuccess runs only when the server reports success.
                            if (response.isSuccess()) {
                                view.onUpdateSuccess();
                            }
                        }
                    }

                }
        );
    }

    public void deleteFence(String fenceId) {
        view.showProgress();
        // Once the protocol check passes, the server message is shown and the list is reloaded,
        // whether or not the delete succeeded.
        dataController.deleteFence(fenceId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                handleResponse(object);
            }

            public void handleResponse(BaseProtocol response) {
                view.requestDataFinish();
                if (checkProtocol(response, true)) {
                    view.showToast(response.getError_reason());
                    view.refreshList();
                }
            }

        });
    }

    /**
     * Forwards the adapter's row taps to the view, because the adapter talks only to the
     * presenter.
     */
    public void openFenceMenu(int position) {
        view.showItemMenu(position);
    }

    public void onFenceClick(int position) {
        view.editAddress(position);
    }


    public List<LocationPoint> getFences() {
        if (currentUser == null) {
            return null;
        }
        return currentUser.getFences();
    }

    public LocationPoint getFence(int position) {
        // Returns null instead of throwing when there is no user, no fence list, or a position at
        // or past the end.
        if (currentUser != null && currentUser.getFences() != null && position < currentUser.getFences().size()) {
            return currentUser.getFences().get(position);
        }
        return null;
    }

    public List<User> getUsers() {
        return users;
    }

    public String getSelectedUserId() {
        return selectedUserId;
    }

    public void setSelectedUserId(String selectedUserId) {
        this.selectedUserId = selectedUserId;
    }


    /**
     * The user whose fences are shown; null before the first load that returns users.
     */
    public User getCurrentUser2() {
        return currentUser;
    }

    public int getMaxFences() {
        return maxFences;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
