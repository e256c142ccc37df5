/*
 * Mutable reply of a token exchange: an error code and message plus the access_token and openid.
 * errcode is a primitive int, so an unset errcode reads as 0, the same as an explicit 0.
 */
package com.app.model.protocol.bean;

/**
 * WeChat access token reply.
 */
public class WeiXinToken {
    private int errcode;
    private String errmsg;
    private String access_token;
    private String openid;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
