/*
 * Callbacks that FriendListPresenter drives: chat and unread counts, full list refreshes with
 * position -1, and opening a tapped user.
 */
package com.dordabex.auth.friend.map;

import com.app.model.protocol.bean.UnreadCount;
import com.app.model.protocol.bean.User;
import com.app.result.BaseView;

public interface FriendListView extends BaseView
{
    void showChatCount(int chatCount);

    void showUnreadCount(UnreadCount unreadCount);

    void refreshList(boolean isEmpty, int position);

    void openUser(User user);

}
