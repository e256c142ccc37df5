/*
 * Keeps a chat's content as raw JSON text and decodes it on demand: getMsgContent, getImage and
 * getAudio each run fastjson over it on every call. The isText, isImage, isAudio and isTip checks
 * on content_type tell callers which decoder applies, because decoding never checks the type
 * itself. isSelfSend matches the sender against the user id held by RuntimeData.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

/**
 * A chat or a notice. content is JSON text, read as Content, Image or Audio after content_type
 * (text/..., image/..., audio/..., tip/...). system_notify marks a notice of the system, open_vip a
 * chat that tells VIP was opened. created_at in ms; status -1 failed, 0 sending, 1 sent.
 */
public class Chat extends BaseProtocol {
    private String id;
    private String content_type;
    private String content;
    private long created_at;
    private User sender;
    private User receiver;
    private int status;
    private boolean read;
    private boolean system_notify;
    private boolean open_vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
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

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * serialize = false on this and the other derived getters keeps computed values out of JSON
     * written from a Chat.
     */
    @JSONField(serialize = false)
    public Content getMsgContent() {
        return parse(Content.class);
    }

    @JSONField(serialize = false)
    public Image getImage() {
        return parse(Image.class);
    }

    @JSONField(serialize = false)
    public Audio getAudio() {
        return parse(Audio.class);
    }

    /**
     * Returns null only when content is null. Otherwise it decodes without looking at
     * content_type, so getImage on a text chat gives an Image filled only where keys happen to
     * match. The result is not cached, so each call parses again.
     */
    private <T> T parse(Class<T> cls) {
        return content == null ? null : JSON.parseObject(content, cls);
    }

    /**
     * The part before the slash must match exactly: "image/png" passes isType("image"). "image"
     * with no slash, "images/png" and a null type all fail.
     */
    private boolean isType(String type) {
        return content_type != null && content_type.startsWith(type + "/");
    }

    @JSONField(serialize = false)
    public boolean isText() {
        return isType("text");
    }

    @JSONField(serialize = false)
    public boolean isImage() {
        return isType("image");
    }

    @JSONField(serialize = false)
    public boolean isAudio() {
        return isType("audio");
    }

    @JSONField(serialize = false)
    public boolean isTip() {
        return isType("tip");
    }

    public boolean isSystemNotify() {
        return system_notify;
    }

    public void setSystem_notify(boolean system_notify) {
        this.system_notify = system_notify;
    }

    public boolean isOpenVip() {
        return open_vip;
    }

    public void setOpen_vip(boolean open_vip) {
        this.open_vip = open_vip;
    }

    /**
     * False when there is no sender. String.valueOf turns the sender's id into text so that equals
     * can compare it with RuntimeData's user id.
     */
    @JSONField(serialize = false)
    public boolean isSelfSend() {
        return sender != null && String.valueOf(sender.getId()).equals(RuntimeData.getInstance().getUserId());
    }
}
