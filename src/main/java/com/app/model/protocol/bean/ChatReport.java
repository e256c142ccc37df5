/*
 * Holds the server's answer after a notice is read: a numeric status, its wording, and read, which
 * is an int here rather than a boolean as in Chat.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Result of reading a notice.
 */
public class ChatReport extends BaseProtocol {
    /**
     * status_text gives the wording for this code; the codes themselves are not defined here.
     */
    private int status;
    private String status_text;
    private int read;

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

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
