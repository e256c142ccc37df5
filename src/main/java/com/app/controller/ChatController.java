/*
 * Declares chat requests: sending a chat, fetching a report, the unread count, and chat and coupon
 * lists. Each delivers its typed result through a RequestDataCallback. Controllers.chat() supplies
 * the implementation.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.CouponListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatReport;
import com.app.model.protocol.bean.UnreadCount;

public interface ChatController {
    void sendChat(Chat chat, RequestDataCallback<Chat> listener);

    void getChatReport(String file, RequestDataCallback<ChatReport> request);

    void getUnreadCount(RequestDataCallback<UnreadCount> request);

    /**
     * The first and further chat pages both take the current ChatListP as the starting state.
     */
    void getChatList(ChatListP data, RequestDataCallback<ChatListP> request);

    void getCouponList(CouponListP data, RequestDataCallback<CouponListP> request);

    void getChatListById(String provider, RequestDataCallback<ChatListP> request);

    void getMoreChatList(ChatListP data, RequestDataCallback<ChatListP> request);
}
