/*
 * Adds an optional list-refresh hook whose default does nothing.
 */
package com.dordabex.auth.friend.friendmanager;

import com.app.result.BaseView;

public interface FriendManagerView extends BaseView
{

    default void refreshList(boolean isEmpty, int position) {
    }
}
