/*
 * Plain mutable record of one reminder with a title, a body text and a creation time, each exposed
 * through an unchecked getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * One arrival or leave reminder; created_at in seconds.
 */
public class RemindHistory {
    private String title;
    private String content;
    /**
     * Java time APIs such as Date count milliseconds, so multiply this value by 1000 before
     * building a Date from it.
     */
    private long created_at;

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

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
