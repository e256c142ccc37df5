/*
 * Callbacks the person-page presenter uses to show the user, set a switch and redraw the menu.
 */
package com.dordabex.auth.person;

import com.app.model.protocol.bean.User;
import com.app.result.PageView;
import com.kyleduo.switchbutton.SwitchButton;

public interface AuthPersonView extends PageView {
    void showUser(User user);
    void setSwitchChecked(SwitchButton sb, boolean checked);
    void refreshMenu();
}
