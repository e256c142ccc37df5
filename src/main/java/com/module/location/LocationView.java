/*
 * Callbacks the location presenter uses to update its screen after login and recharge.
 */
package com.module.location;

import com.app.result.BaseView;

public interface LocationView extends BaseView {

    void resetOverlays();

    void onPhoneVerified(String phone);
}
