package com.module.message.chat2;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ChatController;
import com.app.controller.Controllers;
import com.app.message.ChatListener;
import com.app.message.MessageManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatReport;
import com.app.model.protocol.bean.Content;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class ChatPresenter extends BaseProtocolPresenter implements ChatListener {

    private ChatView view;

    private List<Chat> chats;
    private ChatListP chatList;

    private int unreadCount = 0;

    private ChatController controller6;

    public ChatPresenter(ChatView chatView) {
        view = chatView;
        chats = new ArrayList<Chat>();
        chatList = new ChatListP();
        controller6 = Controllers.chat();
        MessageManager.getInstance().subscribe(getClass(), "chat", true, this);
    }

    /* ******************************** 功能函数****************************************** */
    public void refresh() {
        chatList.setChats(null);
        controller6.getChatList(chatList, listCallback);
    }


    public void loadMore() {
        if (chatList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            controller6.getMoreChatList(chatList, listCallback);
        }
    }

    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                view.requestDataFinish();// 此处需要延迟一下
            }
        }, 200);
    }

    public List<Chat> getChats() {
        return chats;
    }

    public Chat getChat(int position) {
        if (chats != null && position >= 0 && position < chats.size()) {
            return chats.get(position);
        }
        return null;
    }


    public void reportChat(final int position) {
        final Chat chat = getChat(position);
        if (chat == null) {
            return;
        }
        controller6.getChatReport(chat.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onReportLoaded((ChatReport) object);
            }

            private void onReportLoaded(ChatReport report) {
                if (checkProtocol(report, true)) {
                    view.showToast(report.getError_reason());
                    if (report.isErrorNone()) {
                        Content content = chat.getMsgContent();
                        content.setStatus_text(report.getStatus_text());
                        content.setStatus(report.getStatus());
                        chat.setRead(report.getRead() == 1);
                        chat.setContent(JSONObject.toJSONString(content));
                        unreadCount--;
                        view.removeItem(position);
                    }
                }
            }
        });
    }


    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onMessages(String type, List messages) {
        if ("chat".equals(type)) {
            for (int i = 0; i < messages.size(); i++) {
                Chat model = (Chat) messages.get(i);
                if (model.getReceiver().getId() == getCurrentUser().getId() && model.isSystemNotify()) {
                    chats.add(0, model);
                    unreadCount++;
                }
            }
            view.showEmpty(this.chats.isEmpty());
        }
    }

    @Override
    public void onStatusChanged(int code) {

    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unsubscribe(getClass());
    }

    private RequestDataCallback<ChatListP> listCallback = new RequestDataCallback() {

        @Override
        public void dataCallback(Object object) {
            onChatListLoaded((ChatListP) object);
        }

        private void onChatListLoaded(ChatListP chatList) {
            view.requestDataFinish();
            if (checkProtocol(chatList, true)) {
                if (chatList.getError() == 0) {
                    if (ChatPresenter.this.chatList.getChats() == null) {
                        chats.clear();
                    }
                    ChatPresenter.this.chatList = chatList;
                    unreadCount = ChatPresenter.this.chatList.getTotal_unread_num();
                    if (chatList.getChats() != null) {
                        chats.addAll(chatList.getChats());
                    }
                    view.showEmpty(chats.isEmpty());
                } else {
                    view.showToast(chatList.getError_reason());
                }
            }
        }
    };
}
