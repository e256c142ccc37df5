/*
 * Callbacks through which the location reminder presenter drives its screen: list refresh, switch
 * confirmation and rollback, the per-fence menu, address editing, and add or update success.
 */
package com.brivono.locationremind;

import com.app.result.BaseView;
import com.kyleduo.switchbutton.SwitchButton;

public interface LocationRemindView extends BaseView {
    void updateContent(boolean empty);
    void revertSwitch(int schdulePosition, boolean open, SwitchButton button);
    void refreshList();
    void showItemMenu(int position);
    void editAddress(int position);

    void confirmSwitchOff(int position, boolean open, SwitchButton button);

    void onAddSuccess();
    void onUpdateSuccess();
}
