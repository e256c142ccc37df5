/*
 * Callbacks the add-friend presenter uses to report a sent request, a found user and a resumed
 * action type.
 */
package com.brivono.addfriend;

import com.app.model.protocol.bean.User;
import com.app.result.BaseView;

public interface AddFriendView extends BaseView {

    void showRequestSent();

    void handleAddType(String type);

    void onUserFound(User object);
}
