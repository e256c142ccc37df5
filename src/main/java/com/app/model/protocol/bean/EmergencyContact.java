/*
 * A BaseProtocol response that describes one emergency contact by id, mobile number and avatar
 * URL; it is a plain holder with no logic.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * An emergency contact.
 */
public class EmergencyContact extends BaseProtocol {
    private String id;
    /**
     * Kept as text, so leading zeros and a plus sign survive.
     */
    private String mobile;
    private String avatar_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
