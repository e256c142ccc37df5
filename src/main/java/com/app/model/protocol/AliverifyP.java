/*
 * Response model for a verification request. It adds verify_no, certify_id, status, auth_url and
 * status_text, exposed through plain getters and setters, on top of the sid and error fields
 * inherited from CoreProtocol.
 */
package com.app.model.protocol;

public class AliverifyP extends CoreProtocol {
    private String verify_no;
    private String certify_id;
    /**
     * Plain int that reads 0 until set, kept apart from the inherited error_code.
     */
    private int status;
    private String auth_url;
    private String status_text;

    public String getVerify_no() {
        return verify_no;
    }

    public void setVerify_no(String verify_no) {
        this.verify_no = verify_no;
    }

    public String getCertify_id() {
        return certify_id;
    }

    public void setCertify_id(String certify_id) {
        this.certify_id = certify_id;
    }

    public String getAuth_url() {
        return auth_url;
    }

    public void setAuth_url(String auth_url) {
        this.auth_url = auth_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
