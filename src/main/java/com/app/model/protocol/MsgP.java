/*
 * Message or push payload model built on CoreProtocol. Most string fields default to an empty
 * string. user_id, client_url, app_push_id, push_code, dialogs and from start as null, and
 * push_type starts as "transmission". Helper methods classify the message by comparing model or
 * from against fixed strings, and getQuery reads a key out of client_url through ClientUrl.
 */
package com.app.model.protocol;

import android.text.TextUtils;

import com.app.model.protocol.bean.ClientUrl;

/**
 * 消息
 */

public class MsgP extends CoreProtocol {

    /**
     * Empty-string defaults mean these getters return "" rather than null when the value is never
     * set.
     */
    private String id = "";//消息ID
    private String model = "";//消息分类，各个模块按此路由消息
    /**
     * Seconds or milliseconds are not fixed by this code; it is an int that reads 0 until set.
     */
    private int created_at = 0;//消息时间戳
    private String title = "";//消息标题，部分消息用
    private String body = "";//消息内容
    /**
     * Starts as null, unlike the empty-string fields around it, so callers must check for null.
     */
    private String user_id;//用户ID，当消息为系统消息时为空，指向用户时存在。此内容用于删除此类消息使用
    private String action = "";//动作
    private String icon_url = "";//图标，可为空（指定用户时可结合用户图标）
    private String online_token = "";//唯一登录Token
    private String room_id = "";//聊天房间ID
    private String client_url;//json编码，前端统一处理
    private String app_push_id;//本条信息的应用推送ID。方便去重
    private String push_code;//消息的ID 推送过来的是 messageid
    private GeneralResultP user; //推送发送者
    private String dialogs;
    private String from;//getui
    /**
     * The default literal is written out separately from the TRANSMISSION constant, so changing
     * one does not change the other.
     */
    private String push_type = "transmission";//推送类型transmission后台  notification 系统通知


    /**
     * Both flags read false until set.
     */
    private boolean id_card_status = false;
    private boolean user_face_status = false;

    /**
     * String values used for push_type (TRANSMISSION, NOTIFICATION) and for from (PUSH_FROM_GETUI,
     * PUSH_FROM_COMMON).
     */
    public static final String TRANSMISSION = "transmission";
    public static final String NOTIFICATION = "notification";
    public static final String PUSH_FROM_GETUI = "getui";
    public static final String PUSH_FROM_COMMON = "common";


    public String getId() {
        return id;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getOnline_token() {
        return online_token;
    }

    public void setOnline_token(String online_token) {
        this.online_token = online_token;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getApp_push_id() {
        return app_push_id;
    }

    public void setApp_push_id(String app_push_id) {
        this.app_push_id = app_push_id;
    }

    public String getPush_code() {
        return push_code;
    }

    public void setPush_code(String push_code) {
        this.push_code = push_code;
    }

    public boolean isId_card_status() {
        return id_card_status;
    }

    public void setId_card_status(boolean id_card_status) {
        this.id_card_status = id_card_status;
    }

    public boolean isUser_face_status() {
        return user_face_status;
    }

    public void setUser_face_status(boolean user_face_status) {
        this.user_face_status = user_face_status;
    }

    /**
     * Builds a new ClientUrl from client_url on every call, so reading several keys repeats the
     * parsing each time.
     */
    public String getQuery(String key) {
        ClientUrl url = new ClientUrl(this.client_url);
        return url.getQuery(key);
    }

    public GeneralResultP getUser() {
        return user;
    }

    public void setUser(GeneralResultP user) {
        this.user = user;
    }

    public String getDialogs() {
        return dialogs;
    }

    public void setDialogs(String dialogs) {
        this.dialogs = dialogs;
    }

    /**
     * TextUtils.equals handles null, so a null model gives false. Only the exact, case-sensitive
     * value "chat" gives true.
     */
    public boolean isChat() {
        return TextUtils.equals(model, "chat");
    }

    /**
     * Same exact match as isChat, against "coin_price".
     */
    public boolean isCoinPrice() {
        return TextUtils.equals(model, "coin_price");
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * A null or empty from returns false before equals is reached. Otherwise the match is
     * case-sensitive, so "Getui" gives false and "getui" gives true.
     */
    public boolean isGetui() {
        if (!TextUtils.isEmpty(from))
            return from.equals(PUSH_FROM_GETUI);
        return false;
    }

    /**
     * Leaves out user, dialogs, from, push_type and both status flags.
     */
    @Override
    public String toString() {
        return "MsgP{" +
                "id='" + id + '\'' +
                ", model='" + model + '\'' +
                ", created_at=" + created_at +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", user_id='" + user_id + '\'' +
                ", action='" + action + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", online_token='" + online_token + '\'' +
                ", room_id='" + room_id + '\'' +
                ", client_url='" + client_url + '\'' +
                ", app_push_id='" + app_push_id + '\'' +
                ", push_code='" + push_code + '\'' +
                '}';
    }
}
