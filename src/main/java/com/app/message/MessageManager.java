/*
 * Binds the socket dispatcher to the app's chat protocol. It decodes raw text as MessageP,
 * subscribes itself to the "chat" and "share" models, and keeps the WebSocket connected while a
 * user is logged in. ensureConnected decides whether a new socket URL is needed, and requestWsUrl
 * fetches it and connects; a status 2 from the dispatcher starts the same request again. The
 * connecting flag stops overlapping URL requests, and needLogin blocks them after a stop or a
 * need-login reply until reconnectIfLoggedIn clears it.
 */
package com.app.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.Controllers;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.MessageP;
import com.app.model.protocol.bean.PushShare;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;

import java.util.List;

/**
 * 说明: socket 消息中心
 */
public class MessageManager extends MessageDispatcher implements ChatListener {

    /**
     * While true, requestWsUrl does nothing and ensureConnected takes it as a reason to reconnect.
     */
    private boolean needLogin = false;

    /**
     * True from the start of a URL request; after a successful reply it holds connect's result, so
     * it stays true until a stop or status 2.
     */
    private boolean connecting = false;

    private final int retryLimit = 1;

    // --------------------------[singleton]--------------------------

    private static class InstanceHolder {
        /**
         * Built on the first getInstance, which is when the constructor subscribes.
         */
        private static MessageManager INSTANCE = new MessageManager();
    }

    private MessageManager() {
        MLog.i("devuser", "MessageManager 注册chat");
        // 消息处理代理
        subscribe(getClass(), "chat", true, this);
        subscribe(getClass(), "share", false, this);
        // 按 id 记录收到的聊天, 重复推送的丢弃 (MessageDispatcher.dispatch)
        com.app.util.ModelCache.instance().cacheOnField(Chat.class, "id", 0, true);

    }

    public static MessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    // --------------------------[重写父类方法]--------------------------

    @Override
    public String getReportUrl(Object message) {
        // Every hook casts to MessageP, so it accepts only what parseMessage returned.
        MessageP m = (MessageP) message;
        MLog.i("devuser", "上报的url：" + m.getReport_url());
        return m.getReport_url();
    }

    @Override
    public Object parseMessage(String txt) {
        // Malformed JSON makes fastjson throw, and the receive loop catches and logs it.
        return JSON.parseObject(txt, MessageP.class);
    }

    @Override
    public String getModelName(Object message) {
        MessageP m = (MessageP) message;
        return m.getModel();
    }

    @Override
    public int getErrorCode(Object message) {
        MessageP m = (MessageP) message;
        return m.getError_code();
    }

    @Override
    public Object getMessages2(Object message) {
        MessageP m = (MessageP) message;
        return m.getMessages();
    }

    @Override
    public void sendReport(String reportUrl, RequestDataCallback<GeneralResultP> callback) {

    }

    public void ensureConnected() {
        // Requests a URL when a login is pending, no client exists yet, or a logged-in user has no
        // connection in progress; start then runs whether or not a request was made.
        if (this.needLogin || client == null || (Controllers.user().isLoggedIn() && !client.isConnecting())) {
            reconnectIfLoggedIn();
        }

        this.start();
    }

    private synchronized void reconnectIfLoggedIn() {
        // Without a user id, needLogin keeps its value and no request is made.
        if (TextUtils.isEmpty(RuntimeData.getInstance().getUserId())) {
            MLog.i("Message", "没有用户登录");
            return;
        }
        this.needLogin = false;
        this.requestWsUrl();
    }

    private synchronized void requestWsUrl() {
        if (this.needLogin) {
            return;
        }
        // A second call while a request is pending stops here; each failure path clears the flag
        // before retrying.
        if (connecting) {
            MLog.r("ws", "已启动取url");
            return;
        }
        connecting = true;
        Controllers.user().createWebSocket(new RequestDataCallback<CometUrl>(true) {
            @Override
            public void dataCallback(int rspId, CometUrl url) {
                MLog.e("ws", "getWSUrl:" + rspId);
                if (url != null) {
                    if (url.isErrorNone()) {
                        connecting = connect(url.getWs_client_url());
                    } else if (url.isNeedLogin()) {
                        // Retries stop until reconnectIfLoggedIn runs again with a user id.
                        needLogin = true;
                        connecting = false;
                    } else {
                        connecting = false;
                    }
                } else {
                    try {
                        // rspId -3 retries after 5 s on the CPU executor and returns; any other
                        // reply without a body sleeps 1 s in the callback and retries.
                        if (rspId == -3) {
                            ThreadPoolManager.getInstance().getCpuExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                    } catch (Exception e) {
                                    }
                                    // 没有拿到正确的连接信息,5秒后重试
                                    connecting = false;
                                    requestWsUrl();
                                }
                            });
                            return;
                        }
                        Thread.sleep(1000);
                    } catch (Exception e) {

                    }
                    // 没有拿到正确的连接信息,1秒后重试
                    connecting = false;
                    requestWsUrl();
                }

            }
        }, retryLimit);
    }

    @Override
    public void stop() {
        // Also blocks URL requests until reconnectIfLoggedIn lifts needLogin, and clears
        // connecting so that request can start.
        super.stop();
        this.needLogin = true;
        connecting = false;
    }

    @Override
    public void onObject(String modelName, Object message) {
        // Only share objects are handled; the first PushShare of the list goes to the share
        // dialog.
        if (TextUtils.equals(modelName, "share")) {
            List<PushShare> list = (List<PushShare>) message;
            Controllers.settings().showShareDialog(list.get(0));
        }
    }

    @Override
    public void onStatusChanged(int pStatus) {
        // 连接断开后重新获取连接
        if (pStatus == 2) {
            MLog.i("ws", "messageStatus");
            connecting = false;
            reconnectIfLoggedIn();
        }
    }

    @Override
    public void onMessages(String pModelName, List pMessages) {
        if (pMessages == null || pMessages.size() == 0) {
            return;
        }
        if ("chat".equals(pModelName)) {
            List<Chat> list = (List<Chat>) pMessages;

            // Each chat gets a top tip, and a chat flagged as opening VIP marks the current user
            // as VIP.
            for (Chat msg : list) {
                Controllers.settings().showChatTopTip(msg);
                if(msg.isOpenVip()) {
                    BaseRuntimeData.getInstance().getUser().setVip(true);
                }
            }
        }
    }
}
