/*
 * Pairs a button's text with the client URL it leads to; Recharge holds a list of these.
 */
package com.app.model.protocol.bean;

/**
 * A button of the recharge dialog.
 */
public class Button {
    private String content;
    /**
     * Raw text; ClientUrl can read its query values.
     */
    private String client_url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
