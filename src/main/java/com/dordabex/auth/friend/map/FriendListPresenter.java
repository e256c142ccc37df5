/*
 * Holds a friend list whose first entry is the current user, loads it through UserController, and
 * keeps it in step with pushed message-manager updates. The constructor subscribes to the
 * "friends" and "chat" channels, so onMessages can replace the list or report a chat count at any
 * time after creation. A separate request fetches unread counts through ChatController and keeps
 * the last result for getUnreadCount. The view is told to refresh with -1 whenever the list
 * changes, and is asked to open a user when a row is clicked.
 */
package com.dordabex.auth.friend.map;

import com.app.controller.ChatController;
import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.message.ChatListener;
import com.app.message.MessageManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.UnreadCount;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class FriendListPresenter extends BaseProtocolPresenter implements ChatListener
{
    private List<User>     users;
    private UserListP      userList;
    private FriendListView  view;
    private UnreadCount    unreadCount;

    private UserController userController;
    private ChatController unreadController;

    public FriendListPresenter(FriendListView view) {
        this.view = view;
        users = new ArrayList<User>();
        userList = new UserListP();
        unreadCount = new UnreadCount();
        userController = Controllers.user();
        unreadController = Controllers.chat();
        // Because the subscription happens here, pushed updates can arrive before loadUsers is
        // ever called.
        MessageManager.getInstance().subscribe(this.getClass(), "friends", true, this);
        MessageManager.getInstance().subscribe(this.getClass(), "chat", true, this);
    }

    public void loadUsers() {
        userList.setUsers(null);
        view.showProgress();
        userController.getFriends(userList, userListCallback);
    }

    private void addHeaderUser() {
        // The only caller clears the list first, so the current user lands at index 0.
        users.add(getCurrentUser()); //添加第一个条目
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP obj) {
            handleUserList((UserListP) obj);
        }

        void handleUserList(UserListP event) {
            // Runs before the protocol check, so loading is marked finished even when the response
            // is rejected.
            view.requestDataFinish();
            if (!checkProtocol(event, true)) {
                return;
            }
            if (event.getError() == event.ERROR_NONE) {
                userList = event;
                users.clear();

                // This always adds an element, so the isEmpty value passed below is false on this
                // path.
                addHeaderUser();//添加第一个条目

                if (event.getUsers() != null) {
                    users.addAll(event.getUsers());
                }
                view.refreshList(users.isEmpty(), -1);
            } else {
                view.showToast(event.getError_reason());
            }
        }
    };

    // 查询未读
    public void loadUnreadCount() {
        unreadController.getUnreadCount(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleUnreadCount((UnreadCount) obj);
            }

            void handleUnreadCount(UnreadCount event) {
                // A rejected response leaves the previously stored count in place.
                if (!checkProtocol(event, true)) {
                    return;
                }
                FriendListPresenter.this.unreadCount = event;
                view.showUnreadCount(unreadCount);
            }
        });
    }

    public UnreadCount getUnreadCount() {
        return unreadCount;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser(int position) {
        try {
            // Out-of-range positions are logged and answered with null.
            return users.get(position);
        } catch (Exception e) {
            MLog.e("kestrel", "list.size: " + users.size() + "; position" + position);
            return null;
        }
    }

    public List<User> getUsers() {
        // Returns the live list rather than a copy, so callers see later reloads, and any change
        // they make alters this presenter's data.
        return users;
    }

    @Override
    public void onStatusChanged(int flag) {

    }

    @Override
    public void onMessages(String key, List messages) {
        // Chat and coupon messages only report how many messages arrived.
        if ("chat".equals(key) || "coupon".equals(key)) {
            if (messages != null) {
                view.showChatCount(messages.size());
            }
        } else if ("friends".equals(key)) {
            if (users == null) return;
            // A friends push replaces the whole list with the pushed users, without the
            // current-user entry that loadUsers adds.
            users.clear();
            for (int i = 0; i < messages.size(); i++) {
                users.add((User) messages.get(i));
            }
            view.refreshList(users.isEmpty(), -1);
        }
    }

    public int getUserCount() {
        return users != null ?
                users.size() :
                0;
    }

    public void onUserClick(int position) {
        // A position outside the list reaches openUser as null.
        view.openUser(getUser(position));
    }

}
