/*
 * Server-provided share content: a title, a target url, body text and an icon address, each stored
 * as given through a plain getter and setter pair. As a BaseProtocol subtype it can be passed
 * wherever that type is expected.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Share content of the server.
 */
public class Share extends BaseProtocol {
    private String title;
    private String url;
    private String content;
    private String icon_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
