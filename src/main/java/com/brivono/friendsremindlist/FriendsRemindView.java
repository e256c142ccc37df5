/*
 * Callback through which the presenter tells its screen whether the history list is empty and
 * whether the user has a fence.
 */
package com.brivono.friendsremindlist;

import com.app.result.BaseView;

public interface FriendsRemindView extends BaseView {

    void updateEmptyState(boolean empty, boolean hasFence);
}
