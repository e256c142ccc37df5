/*
 * Callbacks through which the presenter reports list refreshes, switch rollbacks, download
 * outcomes and save results to the settings screen.
 */
package com.dordabex.settinglist;

import com.app.result.BaseView;

public interface SettingListView extends BaseView {

    void refreshData(boolean empty);

    void setSwitchChecked(boolean checked, String key);

    void onSwitchUpdated(boolean checked, String key);

    void onDownloadSuccess();

    void onDownloadFailed();

    void onSettingSaved();

    void showMessage(String msg);
}
