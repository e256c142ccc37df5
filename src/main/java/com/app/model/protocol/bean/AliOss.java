/*
 * Carries everything one upload to Aliyun OSS needs: the endpoint and bucket to send to, the
 * object name to use, and a temporary access key id, secret and security token that are used
 * together. It extends BaseProtocol, so it is parsed like any other reply with BaseProtocol's
 * fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Temporary Aliyun OSS credentials and the object name for one upload.
 */
public class AliOss extends BaseProtocol {
    private String endpoint;
    private String bucket;
    /**
     * The object key the file is uploaded under, given by the server in the reply rather than
     * picked by the client.
     */
    private String upload_filename;
    private String access_key_id;
    private String access_key_secret;
    /**
     * Sent with the key id and secret, since temporary OSS credentials are only accepted together
     * with their token.
     */
    private String security_token;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getUpload_filename() {
        return upload_filename;
    }

    public void setUpload_filename(String upload_filename) {
        this.upload_filename = upload_filename;
    }

    public String getAccess_key_id() {
        return access_key_id;
    }

    public void setAccess_key_id(String access_key_id) {
        this.access_key_id = access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public void setAccess_key_secret(String access_key_secret) {
        this.access_key_secret = access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public void setSecurity_token(String security_token) {
        this.security_token = security_token;
    }
}
