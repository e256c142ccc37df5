/*
 * Holds the users shown by the adapter, with a copy of the logged-in user placed at index 0 on
 * construction and on every load, and runs the network calls that load and edit that list. Most
 * requests show progress, clear it in their callback with requestDataFinish, check the protocol,
 * and then report through onDataRefreshed with -1 for a full rebind or with a row index. It
 * subscribes to the chat and coupon message channels in the constructor and unsubscribes in
 * onDestroy. The current location set by the fragment is written into the self row.
 */
package com.brivono.careperson;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import com.app.controller.ChatController;
import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.message.ChatListener;
import com.app.message.MessageManager;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.UnreadCount;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the care person list.
 */
public class CarePersonPresenter extends BaseProtocolPresenter implements ChatListener {
    private CarePersonView view;
    /**
     * Serves both as the request sent to getFriends and as the last successful response, whose
     * recharge value the adapter copies onto users.
     */
    private UserListP userListRequest;
    private List<User> users;
    private boolean loading;
    private String currentLocation;

    private UnreadCount unreadCount;
    private UserController userController;
    private ChatController unreadController;

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP response) {
            onUserList(response);
        }

        public void onUserList(UserListP userListP) {
            view.requestDataFinish();
            // On success the list is replaced, not merged, and a null users field leaves only the
            // self row.
            if (checkProtocol(userListP,true)) {
                if (userListP.getError() == 0) {
                    userListRequest = userListP;
                    users.clear();
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    // The self row is inserted after the server list, so it sits at index 0. For
                    // example, 3 friends give a size of 4 with the self row at 0, which means
                    // isEmpty is false here.
                    users.add(0, createSelfUser());
                    view.onDataRefreshed(users.isEmpty(), -1 );
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    /**
     * Creates the presenter and subscribes to chat and coupon messages.
     *
     * @param view view that receives list updates
     */
    public CarePersonPresenter(CarePersonView view) {
        this.view = view;
        users = new ArrayList<>();
        userListRequest = new UserListP();
        // The self row exists before any load, so the adapter can show it immediately.
        users.add(0, createSelfUser());
        unreadCount = new UnreadCount();
        userController = Controllers.user();
        unreadController =  Controllers.chat();
        MessageManager.getInstance().subscribe(this.getClass(), "chat", true, this);
        MessageManager.getInstance().subscribe(this.getClass(), "coupon", false, this);
    }

    /**
     * Updates the remark of a saved friend.
     */
    public void updateRemark(String userId, String remark, int position) {
        view.showProgress();
        userController.updateRemark(userId, remark, new RequestDataCallback(){
            @Override
            public void dataCallback(Object protocol) {
                onProtocolResult((BaseProtocol) protocol);
            }
            public void onProtocolResult(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (checkProtocol(baseProtocol, true)) {
                    if (baseProtocol.getError() == 0) {
                        // The position is read when the response arrives, so the remark goes to
                        // whichever user sits there at that moment, and only that row is redrawn.
                        if (users != null && users.get(position) != null) {
                            users.get(position).setRemark(remark);
                            view.onDataRefreshed(users.isEmpty(), position);
                        }
                    } else {
                        view.showToast(baseProtocol.getError_reason());

                    }
                }
            }
        });
    }

    /**
     * Removes a saved friend after confirmation.
     */
    public void deleteUser(String userId, int position) {
        User user = getUser2(position);
        if (user == null){
            return;
        }
        view.showProgress();
        userController.unfollowUser(userId, new RequestDataCallback(this){
            @Override
            public void dataCallback(Object protocol) {
                onProtocolResult((BaseProtocol) protocol);
            }

            public void onProtocolResult(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (checkProtocol(baseProtocol, true)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        // Removes the User object captured before the request rather than removing
                        // by position, so index shifts while waiting do not change which user is
                        // removed.
                        users.remove(user);
                        view.onDataRefreshed(users.isEmpty(), -1);
                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Blocks a saved friend and removes it from the list on success.
     */
    public void blockUser(int position) {
        User user = getUser2(position);
        if (user == null){
            return;
        }
        view.showProgress();
        userController.unfollowUser(String.valueOf(user.getId()), new RequestDataCallback(this){
            @Override
            public void dataCallback(Object protocol) {
                onProtocolResult((BaseProtocol) protocol);
            }

            public void onProtocolResult(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (checkProtocol(baseProtocol, true)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        users.remove(user);
                        view.onDataRefreshed(users.isEmpty(), -1);
                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Cancels location sharing without deleting the saved friend.
     */
    public void cancelLocationShare(int position) {
        User user = getUser2(position);
        if (user == null){
            return;
        }
        view.showProgress();
        userController.refuseFriend("", String.valueOf(user.getId()), new RequestDataCallback(this){
            @Override
            public void dataCallback(Object protocol) {
                onProtocolResult((BaseProtocol) protocol);
            }
            public void onProtocolResult(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (checkProtocol(baseProtocol, true)) {
                    view.showToast(baseProtocol.getError_reason());
                    // On success the whole list is reloaded instead of being edited locally.
                    if (baseProtocol.isSuccess()) {
                        loadUserList();
                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Unfollows a saved friend and marks the row as not following.
     */
    public void unfollowUser(int position) {
        final User user = getUser2(position);
        if (user == null){
            return;
        }
        userController.followFriend(String.valueOf(user.getId()), "", new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object protocol) {
                onProtocolResult((BaseProtocol) protocol);
            }

            public void onProtocolResult(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (checkProtocol(baseProtocol, true)) {
                    // Setting status 0 locally makes the adapter hide this row's buttons and show
                    // the tip on the next bind.
                    user.setFollowing(0);
                    view.onDataRefreshed(users.isEmpty(), position);
                } else {
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    /**
     * Loads the unread count for the tip badge.
     */
    public void loadUnreadCount() {
        // When logged out no request is sent, and the badge keeps whatever was shown before.
        if (!isLoggedIn()) {
            return;
        }
        unreadController.getUnreadCount(new RequestDataCallback() {
            @Override
            public void dataCallback(Object data) {
                onUnreadCount((UnreadCount)data);
            }
            public void onUnreadCount(UnreadCount unreadCount) {
                if (checkProtocol(unreadCount, true)) {
                    // Stored so that updateTipCount can add incoming message counts to this total.
                    CarePersonPresenter.this.unreadCount = unreadCount;
                    view.showUnreadCount(unreadCount);
                }
            }
        });
    }
    /**
     * Creates the self row shown as the first item in the care list.
     */
    public User createSelfUser() {
        // A copy: the logged-in user itself keeps its nickname.
        User user = JSON.parseObject(JSON.toJSONString(BaseRuntimeData.getInstance().getUser()), User.class);
        user.setLast_active_text("");
        user.setNickname("");
        // Empty until the fragment reports the first location.
        user.setLocation(TextUtils.isEmpty(currentLocation) ? "" : currentLocation);
        return user;
    }

    /**
     * Prepares list source data and empty state for the current login state.
     */
    public boolean prepareList() {
        // When logged out, the list is reset to just the self row and the badge is cleared with an
        // empty count. The return value lets loadUserList stop before sending a request.
        if (!isLoggedIn()) {
            users.clear();
            users.add(0, createSelfUser());
            view.onDataRefreshed(users.isEmpty(), -1);
            view.showUnreadCount(new UnreadCount());
        }
        return isLoggedIn();
    }

    public void loadUserList() {

        // Clears the users carried over from the previous response, because the same object is
        // sent again as the request.
        userListRequest.setUsers(null);
        if(!prepareList()){
            return;
        }
        view.showProgress();
        userController.getFriends(userListRequest, userListCallback);
    }

    public int getUserCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Returns the user at the given position, or null when the position is out of range.
     */
    public User getUser2(int position) {
        // Valid indexes run from 0 to size - 1. For example, with size 4, position 4 (the
        // add-button row) returns null.
        if (users != null &&  users.size() > position && position >= 0) {
            return users.get(position);
        } else {
            return null;
        }
    }

    public UnreadCount getUnreadCount() {
        return unreadCount;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onMessages(String key, List data) {
        // Only chat and coupon batches update the badge, and the size of each batch is added to
        // the last fetched total.
        if ("chat".equals(key) || "coupon".equals(key)) {
            if(data != null) {
                view.updateTipCount(data.size());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes by class, matching the class-keyed subscriptions made in the constructor.
        MessageManager.getInstance().unsubscribe(this.getClass());
    }

    public void setCurrentLocation(String currentLocation){
        this.currentLocation = currentLocation;
        // Replaces index 0, which holds the self row, with a fresh copy that carries the new
        // location.
        users.set(0,createSelfUser());
    }

    public UserListP getUserListRequest() {
        return userListRequest;
    }
    public boolean isLoading() {
        // Read by the adapter to show the spinner on the self row.
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

}
