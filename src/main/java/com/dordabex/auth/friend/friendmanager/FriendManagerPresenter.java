/*
 * Fetches the friend list through UserController into a local list that the adapter reads by
 * position, and removes friends by unfollowing them. loadUsers resets the request and shows
 * progress, and the shared callback then replaces the list. deleteUser drops one entry only after
 * the server confirms the unfollow. Both paths end by calling refreshList with -1, so the view
 * rebinds everything.
 */
package com.dordabex.auth.friend.friendmanager;

import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.util.MLog;
import com.app.controller.Controllers;

import java.util.ArrayList;
import java.util.List;

public class FriendManagerPresenter extends BaseProtocolPresenter
{
    private List<User>        users;
    private UserListP         userList;
    private FriendManagerView view;
    private UserController    userController;

    public FriendManagerPresenter(FriendManagerView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userController = Controllers.user();
    }

    public void loadUsers() {
        // Resets the request object's user list before the request is sent again.
        userList.setUsers(null);
        view.showProgress();
        userController.getFriends(userList, userListCallback);
    }

    public User getUser(int position){
        try {
            // Out-of-range positions, such as the adapter's bottom row, are caught, logged and
            // answered with null.
            return users.get(position);
        } catch (Exception e){
            MLog.e("kestrel","list.size: "+users.size()+"; position"+position);
        }
        return null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getUserCount() {
        return users != null ?
                users.size() :
                0;
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP obj) {
            handleUserList((UserListP) obj);
        }

        void handleUserList(UserListP event) {
            // Runs before the protocol check, so loading is marked finished on every outcome,
            // including failures.
            view.requestDataFinish();
            if (!checkProtocol(event, true)) {
                return;
            }
            if (event.getError() == event.ERROR_NONE) {
                userList = event;
                // The list is replaced, not appended: each successful fetch supplies the whole
                // friend list.
                users.clear();

                if (event.getUsers() != null) {
                    users.addAll(event.getUsers());
                }
                view.refreshList(users.isEmpty(), -1);

                // The response's recharge value is also cached under the key "recharge".
                getController().putCache("recharge", event.getRecharge());
            } else {
                view.showToast(event.getError_reason());
            }
        }
    };


    public void deleteUser(final User user) {
        userController.unfollowUser(String.valueOf(user.getId()), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleDeleteResult((BaseProtocol) obj);
            }

            void handleDeleteResult(BaseProtocol protocol) {
                if (!checkProtocol(protocol, true)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    // List.remove(Object) drops the first element equal to the user, and the
                    // remaining entries keep their order.
                    users.remove(user);
                    view.refreshList(users.isEmpty(), -1);
                } else {
                    view.showToast(protocol.getError_reason());
                }
            }
        });

    }
}
