package com.app.controller.api;

import com.app.controller.ChatController;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.CouponListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatReport;
import com.app.model.protocol.bean.UnreadCount;
import com.app.util.BaseConst;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat, unread-count and coupon requests.
 */
public class ChatApiController implements ChatController {

    private static ChatApiController instance;

    protected ChatApiController() {
    }

    public static ChatApiController getInstance() {
        if (instance == null) {
            instance = new ChatApiController();
        }
        return instance;
    }

    @Override
    public void sendChat(Chat chat, RequestDataCallback<Chat> callback) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_CHATS_CREATE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("content_type", chat.getContent_type()));
        params.add(new NameValuePair("content", chat.getContent()));
        if (chat.getReceiver() != null) {
            params.add(new NameValuePair("receiver_id", "" + chat.getReceiver().getId()));
        }
        HTTPCaller.Instance().post(Chat.class, url, params, callback);
    }

    @Override
    public void getChatReport(String id, RequestDataCallback<ChatReport> callback) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_CHATS_READ);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(ChatReport.class, url, params, callback);
    }

    @Override
    public void getUnreadCount(RequestDataCallback<UnreadCount> callback) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_CHATS_UNREAD);
        HTTPCaller.Instance().get(UnreadCount.class, url, callback);
    }

    @Override
    public void getChatList(ChatListP page, RequestDataCallback<ChatListP> callback) {
        // First page when the list holds no chats yet, otherwise the next page, capped at the last.
        int pageNo = 1;
        if (page != null && page.getChats() != null && page.getCurrent_page() != 0) {
            pageNo = Math.min(page.getCurrent_page() + 1, page.getTotal_page());
        }
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_CHATS) + "?page=" + pageNo;
        HTTPCaller.Instance().get(ChatListP.class, url, callback);
    }

    @Override
    public void getMoreChatList(ChatListP page, RequestDataCallback<ChatListP> callback) {
        getChatList(page, callback);
    }

    @Override
    public void getChatListById(String id, RequestDataCallback<ChatListP> callback) {
        // An empty id asks for the newest page; otherwise the page older than that chat.
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_CHATS_SERVICE);
        if (!TextUtils.isEmpty(id)) {
            url += "?id=" + id;
        }
        HTTPCaller.Instance().get(ChatListP.class, url, callback);
    }

    @Override
    public void getCouponList(CouponListP page, RequestDataCallback<CouponListP> callback) {
        int pageNo = 1;
        if (page != null && page.getCoupons() != null && page.getCurrent_page() != 0) {
            pageNo = Math.min(page.getCurrent_page() + 1, page.getTotal_page());
        }
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_USERS_COUPONS) + "?page=" + pageNo;
        HTTPCaller.Instance().get(CouponListP.class, url, callback);
    }
}
