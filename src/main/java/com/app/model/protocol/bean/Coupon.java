/*
 * Describes one coupon with a raw expiry number next to a ready-made text version of it. MessageP
 * turns the items of a coupon push into this class.
 */
package com.app.model.protocol.bean;

/**
 * A coupon; expired_at in seconds, status 0 = new.
 */
public class Coupon {
    private String title;
    private String description;
    /**
     * Kept as text, so it is shown as sent and no arithmetic is done on it here.
     */
    private String amount;
    /**
     * Seconds, not ms as in Chat.created_at. Multiply by 1000 before comparing with
     * System.currentTimeMillis(), so a value of 1000 means 1000000 ms.
     */
    private long expired_at;
    private String expired_at_text;
    private String url;
    /**
     * Only 0 has a stated meaning, and other values are not defined here.
     */
    private int status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public String getExpired_at_text() {
        return expired_at_text;
    }

    public void setExpired_at_text(String expired_at_text) {
        this.expired_at_text = expired_at_text;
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
}
