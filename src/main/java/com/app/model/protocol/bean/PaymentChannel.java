/*
 * Describes one payment option with a display name, icon and selection flag, and gives two checks
 * on type so callers can branch on the channel.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A payment channel; type is weixin or alipay.
 */
public class PaymentChannel {
    private String id;
    private String name;
    private String icon_url;
    private String type;
    /**
     * Reads as false by default; nothing here keeps only one channel selected.
     */
    private boolean is_selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    /**
     * Exact, case-sensitive match, so a null or other type gives false. A type that matches
     * neither check is handled by neither branch. serialize = false keeps both checks out of JSON.
     */
    @JSONField(serialize = false)
    public boolean isWeixin() {
        return "weixin".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isAlipay() {
        return "alipay".equals(type);
    }
}
