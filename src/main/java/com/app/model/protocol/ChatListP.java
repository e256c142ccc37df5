/*
 * The chats of one page and an unread count, filled by fastjson through the setters; an absent
 * list stays null and an absent count stays 0.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;
import java.util.List;

/**
 * A page of chats with the total number of unread ones.
 */
public class ChatListP extends BaseProtocol {
    private List<Chat> chats;
    private int total_unread_num;

    public List<Chat> getChats() {
        return chats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }

    public int getTotal_unread_num() {
        return total_unread_num;
    }

    public void setTotal_unread_num(int total_unread_num) {
        this.total_unread_num = total_unread_num;
    }
}
