/*
 * Shared response base that adds one Recharge object to the CoreListProtocol fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Recharge;

public class BaseProtocol extends CoreListProtocol {

    private Recharge recharge;

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
