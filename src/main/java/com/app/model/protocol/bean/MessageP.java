/*
 * Models one socket push. model, error_code and report_url come as plain values, and messages
 * stays a raw fastjson JSONArray until it is read.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * A push of the socket: model names the kind (chat, share, friends, coupon, status), messages
 * holds its items, report_url is fetched to ask for the rest.
 */
public class MessageP {
    private String model;
    private int error_code;
    private String report_url;
    private JSONArray messages;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public void setMessages(JSONArray messages) {
        this.messages = messages;
    }

    /**
     * The items as beans of the model's kind; items of an unknown kind stay JSON objects.
     */
    public List getMessages() {
        // Converts on every call: model "coupon" gives a List of Coupon. "status" or any unknown
        // or null model returns the JSONArray itself, whose items are JSONObjects, and null
        // messages gives null. Because of the raw List type, callers cast the items according to
        // model.
        if (messages == null) {
            return null;
        }
        if ("chat".equals(model)) {
            return messages.toJavaList(Chat.class);
        } else if ("share".equals(model)) {
            return messages.toJavaList(PushShare.class);
        } else if ("friends".equals(model)) {
            return messages.toJavaList(User.class);
        } else if ("coupon".equals(model)) {
            return messages.toJavaList(Coupon.class);
        }
        return messages;
    }
}
