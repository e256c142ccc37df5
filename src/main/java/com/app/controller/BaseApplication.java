/*
 * Application class that adds side effects to two CoreApplication hooks. A status report is
 * forwarded to the user controller. Status "1" also posts the integer event 7 on the default
 * EventBus and makes sure the message connection is up. Becoming active starts the location report
 * thread only once the privacy policy has been agreed to.
 */
package com.app.controller;

import com.app.activity.CoreApplication;
import com.app.amaplocation.AmapManager;
import com.app.message.MessageManager;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.SPManager;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends CoreApplication {
    @Override
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> requestDataCallback) {
        Controllers.user().reportClientStatus(status, requestDataCallback);
        if ("1".equals(status)) {
            EventBus.getDefault().post(7);
            // The reconnect is skipped until the database manager reports it is open.
            if (DaoManager.instance().isOpened()) {
                MessageManager.getInstance().ensureConnected();
            }
        }
    }

    @Override
    public void becomeActive() {
        super.becomeActive();
        // The privacy flag comes from SPManager with a default of false, so a fresh install starts
        // no location reporting.
        if (SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            AmapManager.getInstance(this).startReportThread();
        }
    }
}
