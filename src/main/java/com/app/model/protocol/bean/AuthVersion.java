/*
 * Carries one boolean flag and a list of ThirdAuth entries as fields of a BaseProtocol response,
 * with no logic beyond getters and setters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/**
 * Review mode switch and the third-party app keys.
 */
public class AuthVersion extends BaseProtocol {
    /**
     * Reads as false when the data leaves it out.
     */
    private boolean is_auth_version;
    /**
     * May be null, not only empty, when absent, so check it before iterating.
     */
    private List<ThirdAuth> third_auths;

    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public void setIs_auth_version(boolean is_auth_version) {
        this.is_auth_version = is_auth_version;
    }

    public List<ThirdAuth> getThird_auths() {
        return third_auths;
    }

    public void setThird_auths(List<ThirdAuth> third_auths) {
        this.third_auths = third_auths;
    }
}
