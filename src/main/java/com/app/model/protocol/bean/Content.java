/*
 * Decoded form of a text chat's JSON content, produced by Chat.getMsgContent. It can carry a
 * title, body, link and a status with its text, and all of them are optional.
 */
package com.app.model.protocol.bean;

/**
 * Content of a text chat or notice.
 */
public class Content {
    private String title;
    private String content;
    private String url;
    /**
     * Reads as 0 when the JSON leaves it out, and status_text holds its wording. The numeric codes
     * are not defined here.
     */
    private int status;
    private String status_text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
