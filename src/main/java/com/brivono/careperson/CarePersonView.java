package com.brivono.careperson;

import com.app.model.protocol.bean.UnreadCount;
import com.app.result.BaseView;

/**
 * Main view contract for the care person list.
 */
public interface CarePersonView extends BaseView {

    void updateTipCount(int pushNum);

    void showUnreadCount(UnreadCount unreadCount);

    void onDataRefreshed(boolean isEmpty, int itemIndex);
}
