/*
 * Holds two nested BaseProtocol results, emergency and call, each passed through plain getters and
 * setters with no further logic.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UserAbility extends BaseProtocol {
    private BaseProtocol emergency;//紧急联系人
    private BaseProtocol call;


    public BaseProtocol getEmergency() {
        return emergency;
    }

    public void setEmergency(BaseProtocol emergency) {
        this.emergency = emergency;
    }

    public BaseProtocol getCall() {
        return call;
    }

    public void setCall(BaseProtocol call) {
        this.call = call;
    }
}
