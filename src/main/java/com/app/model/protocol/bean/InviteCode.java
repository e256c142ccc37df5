/*
 * A plain single-field BaseProtocol response; the code stays text and is neither checked nor
 * formatted here.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * The invite code of the user.
 */
public class InviteCode extends BaseProtocol {
    private String invite_code;

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
