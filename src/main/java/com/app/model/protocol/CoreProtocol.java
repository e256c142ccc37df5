/*
 * Abstract base for server responses, extending Form and holding the shared sid, error, tip and
 * timing fields. error_code defaults to -1, which equals ErrorGeneral, so a response that never
 * sets it reads as a general error rather than success. The isXxx helpers compare error_code
 * against the instance constants. @JSONField(serialize = false) keeps those constants and helpers
 * out of fastjson output.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.Form;

public abstract class CoreProtocol extends Form {

    public CoreProtocol() {
        super();
    }

    private String sid;//认证sid
    /**
     * Example: a fresh object gives isGeneralError() true and isSuccess() false until error_code
     * is set to 0.
     */
    private int error_code = -1;
    private String error_reason = "";
    private String error_url;
    /**
     * Along with android_stable_version, defaults to -1 and has only a getter in this class.
     */
    private int client_theme_version = -1;//颜色版本
    private int android_stable_version = -1;
    private long now_at;
    /**
     * The error constants are instance fields, not static, and all carry the same JSONField annotation
     * as the status helpers below.
     */
    @JSONField(serialize = false)
    public final int ErrorNone = 0;
    @JSONField(serialize = false)
    public final int ErrorNeedLogin = -100;
    @JSONField(serialize = false)
    public final int ErrorAccountLock = -101;
    @JSONField(serialize = false)
    public final int ErrorDeviceLock = -102;
    @JSONField(serialize = false)
    public final int ErrorDeviceNeedActive = -412;
    @JSONField(serialize = false)
    public final int ErrorGeneral = -1;
    @JSONField(serialize = false)
    public final int ErrorActivited = 999;
    @JSONField(serialize = false)
    public final int ERROR_CODE_DIALOG = -1001;
    @JSONField(serialize = false)
    public final int ERROR_CODE_FOCUS_UPDATE = -4;
    @JSONField(serialize = false)
    public final int ERROR_CODE_LOCATION_UPDATE = -5;
    private String tip_content;//弹窗教育内容，如果需要弹窗
    private String tip_url;//弹窗教育url，如果需要弹窗

    /**
     * 弹窗教育内容，如果需要弹窗
     * @return
     */
    public String getTip_content() {
        return tip_content;
    }

    public void setTip_content(String tip_content) {
        this.tip_content = tip_content;
    }

    /**
     * 弹窗教育url，如果需要弹窗
     * @return
     */
    public String getTip_url() {
        return tip_url;
    }

    public void setTip_url(String tip_url) {
        this.tip_url = tip_url;
    }

    /**
     * Plain fields with getters and setters. toString leaves them out.
     */
    private long expired_at;
    private int location_update;
    private String redirect_url;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Aliases for error_code: setError and setError_code write the same field, and getError and
     * getError_code read it.
     */
    public int getError() {
        return error_code;
    }

    public void setError(int error) {
        this.error_code = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }
    /**
     * Same test as isSuccess, comparing error_code against ErrorNone, which is 0.
     */
    @JSONField(serialize = false)
    public boolean isErrorNone() {
        return error_code == ErrorNone;
    }

    @JSONField(serialize = false)
    public boolean isSuccess() {
        return error_code == ErrorNone;
    }

    @JSONField(serialize = false)
    public boolean isGeneralError() {
        // True only for exactly -1, which is also the default value of error_code.
        return error_code == ErrorGeneral;
    }

    @JSONField(serialize = false)
    public boolean isErrorDeviceNeedActive() {
        return error_code == ErrorDeviceNeedActive;
    }

    @JSONField(serialize = false)
    public boolean isNeedLogin() {
        return error_code == ErrorNeedLogin;
    }
    @JSONField(serialize = false)
    public boolean isActivited() {
        return error_code == ErrorActivited;
    }
    /**
     * Prints the constants together with the fields but leaves out expired_at, location_update and
     * redirect_url.
     */
    @Override
    public String toString() {
        return "CoreProtocol{" +
                "ErrorNone=" + ErrorNone +
                ", ErrorNeedLogin=" + ErrorNeedLogin +
                ", ErrorAccountLock=" + ErrorAccountLock +
                ", ErrorDeviceLock=" + ErrorDeviceLock +
                ", ErrorGeneral=" + ErrorGeneral +
                ", ErrorActivited=" + ErrorActivited +
                ", ERROR_CODE_DIALOG=" + ERROR_CODE_DIALOG +
                ", sid='" + sid + '\'' +
                ", error_code=" + error_code +
                ", error_reason='" + error_reason + '\'' +
                ", error_url='" + error_url + '\'' +
                ", client_theme_version=" + client_theme_version +
                ", android_stable_version=" + android_stable_version +
                ", now_at=" + now_at +
                ", tip_content='" + tip_content + '\'' +
                ", tip_url='" + tip_url + '\'' +
                '}';
    }

    public int getClient_theme_version() {
        return client_theme_version;
    }

    public int getAndroid_stable_version() {
        return android_stable_version;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public int getLocation_update() {
        return location_update;
    }

    public void setLocation_update(int location_update) {
        this.location_update = location_update;
    }
}
