/*
 * Callback contract the person presenter uses to push menu and user updates.
 */
package com.dordabex.person;

import com.app.model.protocol.bean.User;
import com.app.result.BaseView;

public interface PersonView extends BaseView {

    void refreshMenus();

    void showUser(User user);
}
