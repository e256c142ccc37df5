/*
 * Holds the single sms_token string of the server's reply; as a BaseProtocol subtype it can be
 * passed wherever that type is expected.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Token returned with an SMS code, sent back with the login.
 */
public class SmsToken extends BaseProtocol {
    private String sms_token;

    public String getSms_token() {
        return sms_token;
    }

    public void setSms_token(String sms_token) {
        this.sms_token = sms_token;
    }
}
