package com.dordabex.callpolice;

import com.app.result.BaseView;

/**
 * Callbacks through which CallPolicePresenter updates the contact screen.
 */
public interface CallPoliceView extends BaseView {
    /**
     * 更新空状态
     * @param isEmpty 是否为空
     */
    void updateEmptyState(boolean isEmpty, int page);
    /**
     * 用户列表加载完成
     * @param isEmpty 是否为空
     */
    void onUsersLoaded(boolean isEmpty);
    /**
     * Shows msg in a dialog that must be acknowledged.
     */
    void showMessage(String string);
}
