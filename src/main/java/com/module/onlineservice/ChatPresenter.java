/*
 * Holds one conversation's state and drives its view. Messages live in a time-keyed list that is
 * filled from pages of history through ChatController, from pushed messages and from local sends.
 * A send adds a pending chat at once; image and audio files are uploaded first through the config
 * controller, then the chat goes to the chat service, and on reply the pending entry moves to the
 * server's time and id. Pushed messages arrive on the "chat" channel subscribed to in the
 * constructor. A Handler turns audio download results into view updates, and several selected
 * images are sent one at a time, each starting when the previous send returns.
 */
package com.module.onlineservice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.model.MoreItem;
import com.app.controller.ChatController;
import com.app.controller.Controllers;
import com.app.message.ChatListener;
import com.app.message.MessageManager;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.share.WeexCallback;
import com.app.thread.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatPresenter extends BaseProtocolPresenter implements ChatListener {

    private ChatView view;
    private ChatListP chatList;
    private ChatController chatController;
    /**
     * Audio URLs with a download in progress, kept free of duplicates and queried through
     * isDownloading.
     */
    private List<String> downloadingUrls;
    private List<MoreItem> menuItems;
    private final int MSG_REFRESH = 1001;
    public final int MSG_AUDIO_DOWNLOADED = 1002;
    public final int MSG_AUDIO_DOWNLOAD_FAILED = 1003;
    private Handler handler;
    /**
     * Keyed by created_at in milliseconds, so index order is time order and positions match the
     * adapter's rows.
     */
    private TimedMessageList<Chat> messages;
    /**
     * Index in selectedMedia of the image currently being sent; it advances only when a send
     * returns.
     */
    private int mediaIndex = 0;
    private List<LocalMedia> selectedMedia;

    public ChatPresenter(ChatView view) {
        this.view = view;
        initMenuItems();
        chatList = new ChatListP();
        messages = new TimedMessageList<>();
        downloadingUrls = new ArrayList<>();
        chatController = Controllers.chat();
        // This presenter is registered as the listener, so pushed chats reach onMessages until
        // onDestroy unsubscribes by the same class.
        MessageManager.getInstance().subscribe(getClass(), "chat", true, this);

        // The no-argument Handler binds to the looper of the thread building the presenter, so
        // view calls from handleMessage run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REFRESH) {
                    view.notifyListUpdated(messages.isEmpty(), true);
                } else if (msg.what == MSG_AUDIO_DOWNLOADED) {
                    // obj is the boxed position placed there by downloadAudio.
                    int index = (int) msg.obj;
                    view.notifyItemChanged(index);
                } else if (msg.what == MSG_AUDIO_DOWNLOAD_FAILED) {
                    int index = (int) msg.obj;
                    view.updateItemStatusFailed(index);
                }
            }
        };
    }

    /**
     * Setting the chats to null marks the next reply as a first page, so the callback clears the
     * list and does a full refresh. An empty id asks for the latest page.
     */
    public void loadLatestChats() {
        chatList.setChats(null);
        chatController.getChatListById("", chatListCallback);
    }

    /**
     * Pages backwards from the oldest loaded chat, at index 0. When the previous reply held no
     * chats, no request is made and the view is only told loading finished; an empty list falls
     * back to a fresh load.
     */
    public void loadMoreChats() {
        if (chatList.getChats() != null && chatList.getChats().size() > 0) {
            if (messages != null && !messages.isEmpty()) {
                Chat chat = messages.getAt(0);
                String timestamp = "";
                if (chat != null) {
                    // The cursor sent is the oldest chat's id, held in the variable named
                    // timestamp.
                    timestamp = chat.getId();
                }
                chatController.getChatListById(timestamp, chatListCallback);
            } else {
                loadLatestChats();
            }
        } else {
            view.requestDataFinish();
        }
    }

    public void initMenuItems() {
        menuItems = new ArrayList<>();
        //相机
        menuItems.add(new MoreItem("camera", R.mipmap.icon_top_camera, R.string.take_photo));
        //相册
        menuItems.add(new MoreItem("image", R.mipmap.icon_top_image, R.string.image));
    }

    public List<MoreItem> getMenuItems() {
        return menuItems;
    }


    /**
     * 判断音频文件是否已处于缓存
     */
    public boolean isCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = getCachePath(url);
        File file = new File(path);
        return file.exists();
    }

    /**
     * 下载音频文件到本地
     */
    public void downloadAudio(final int position) {
        final Chat chat = getChat(position);
        if (chat == null) {
            return;
        }
        if (!downloadingUrls.contains(chat.getAudio().getAudio_url())) {
            downloadingUrls.add(chat.getAudio().getAudio_url());
        }
        HTTPCaller.Instance().downloadFile(chat.getAudio().getAudio_url(), new DownloadFileHandler(
                chat.getAudio().getAudio_url(),
                getCachePath(chat.getAudio().getAudio_url()),
                false, null) {

            @Override
            public void onSuccess(int code, Header[] headers, byte[] arg2) {
                downloadingUrls.remove(chat.getAudio().getAudio_url());
                final Chat currentChat = getChat(position);
                if (currentChat == null || !TextUtils.equals(currentChat.getId(), chat.getId())) {
                    return;
                }
                // The result goes through the handler, so the view hears about it on the handler's
                // thread rather than the download callback's.
                Message message = handler.obtainMessage();
                message.what = MSG_AUDIO_DOWNLOADED;
                message.obj = position;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int arg0, byte[] arg2) {
                super.onFailure(arg0, arg2);
                downloadingUrls.remove(chat.getAudio().getAudio_url());
                final Chat currentChat = getChat(position);
                if (currentChat == null || !TextUtils.equals(currentChat.getId(), chat.getId())) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = MSG_AUDIO_DOWNLOAD_FAILED;
                message.obj = position;
                handler.sendMessage(message);
            }


        });
    }

    /**
     * 根据url获取音频文件的缓存路径
     */
    public String getCachePath(String url) {
        return FileUtil.getCacheFilePath(url);
    }

    public boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    public TimedMessageList<Chat> getMessages() {
        return messages;
    }

    /**
     * Returns null for negative or out-of-range positions instead of throwing.
     */
    public Chat getChat(int position) {
        if (messages == null || messages.size() <= position || position < 0) {
            return null;
        }
        return messages.getAt(position);
    }

    /**
     * Position 0 always shows a time. Elsewhere a time shows when the gap to the previous chat
     * exceeds 300000 ms; for example, 1,000,000 then 1,400,000 differ by 400,000, so a header
     * shows.
     */
    public boolean shouldShowTime(int position) {
        boolean result = false;
        Chat chat = getChat(position);
        if (position == 0
                || (chat != null
                && getChat(position - 1) != null
                && chat.getCreated_at() - getChat(position - 1).getCreated_at() > 300000)) {
            result = true;
        }
        return result;
    }

    public void onChatItemClick(View view, int position) {
        this.view.onItemClicked(position, view);
    }

    /**
     * The local path serves as big, preview and local URL until the server reply replaces the
     * first two.
     */
    public void sendImage(String local_url, String size) {
        sendChat("image/normal", "", local_url, 0, size);
    }

    public void sendAudio(String filePath, long duration) {
        sendChat("audio/normal", "", filePath, duration, "");
    }

    public void sendText(String content, int index) {
        sendChat("text/normal", content, "", 0, "");
    }

    /**
     * Builds a pending chat, stores it in the list under the local clock time, tells the view,
     * then either uploads the media first or sends the text straight away.
     */
    public void sendChat(String contentType, String chat_content, String url, long duration, String size) {
        final Chat chat = new Chat();
        chat.setContent_type(contentType);
        if (chat.isText()) {
            Content text = new Content();
            text.setContent(chat_content);
            chat.setContent(JSONObject.toJSONString(text));
        } else if (chat.isImage()) {
            Image image = new Image();
            image.setBig_url(url);
            image.setPreview_url(url);
            image.setLocal_url(url);
            image.setSize(size);
            chat.setContent(JSONObject.toJSONString(image));
        } else if (chat.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(url);
            // Milliseconds are floored to whole seconds, with one second as the minimum: 4500
            // gives 4, and 800 or 1000 give 1.
            audio.setDuration(duration > 1000 ? duration / 1000 : 1);
            chat.setContent(JSONObject.toJSONString(audio));
        }
        chat.setCreated_at(System.currentTimeMillis());

        chat.setSender(getCurrentUser());
        User other = new User();
        // The receiver is a user with id 2, the same id onMessages accepts as the sender of pushed
        // chats.
        other.setId(2);
        chat.setReceiver(other);

        if (chat.getCreated_at() == 0) {
            chat.setCreated_at(System.currentTimeMillis());
        }
        // The chat's key is the local time until sendToServer moves it to the server's time.
        messages.put(chat.getCreated_at(), chat);
        view.onMessageAdded(chat);
        view.setLoading(messages.isEmpty());


        //如果是图片和音频聊天，先上传到阿里云，再发送到业务服务器
        if (chat.isImage() || chat.isAudio()) {
            uploadFile(chat);
        } else {
            sendToServer(chat);
        }
    }

    /**
     * On failure the pending chat gets status -1, which shows the resend icon, and a toast appears
     * only when error_code is -1. On success it takes status 1, the server's time and id, and the
     * server's media URLs rewritten into its content JSON, then its key moves from the local to
     * the server time.
     */
    private void sendToServer(final Chat pending) {
        chatController.sendChat(pending, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                checkProtocol(chat, true);
                if (chat == null || chat.getError() != 0) {
                    pending.setStatus(-1);
                    pending.setCreated_at(pending.getCreated_at());
                    view.notifyListUpdated(messages.isEmpty(), true);
                    if (chat != null && chat.getError_code() == -1) {
                        view.showToast(chat.getError_reason());
                    }
                    view.onSendFailed();
                } else {
                    pending.setStatus(1);
                    long oldTime = pending.getCreated_at();
                    pending.setCreated_at(chat.getCreated_at());
                    pending.setId(chat.getId());
                    if (pending.isAudio()) {
                        Audio pending_audio = pending.getAudio();
                        pending_audio.setAudio_url(chat.getAudio().getAudio_url());
                        pending.setContent(JSONObject.toJSONString(pending_audio));
                    } else if (pending.isImage()) {
                        Image pending_image = pending.getImage();
                        Image server_image = chat.getImage();
                        pending_image.setPreview_url(server_image.getPreview_url());
                        pending_image.setBig_url(server_image.getBig_url());
                        pending.setContent(JSONObject.toJSONString(pending_image));
                    }
                    // Moving the key re-sorts the chat by the server's time, so its position can
                    // shift.
                    messages.replace(oldTime, pending.getCreated_at(), pending);
                    view.onMessageSent(chat);
                }
                view.notifyListUpdated(messages.isEmpty(), true);
                // The next selected image is sent whether this one succeeded or failed. With three
                // selected, indexes 0 and 1 each trigger the next send, and after index 2 the
                // batch is cleared.
                if (pending.isImage()) {
                    if (selectedMedia == null || mediaIndex >= selectedMedia.size() - 1) {
                        selectedMedia = null;
                        mediaIndex = 0;
                    } else {
                        mediaIndex++;
                        String url = selectedMedia.get(mediaIndex).getPath();
                        sendImage(url, getMediaSize(selectedMedia.get(mediaIndex)));
                    }
                }
            }
        });
    }

    /**
     * Uploads the local file (the image's big URL, which sendImage set to the local path, or the
     * audio URL) and returns early when there is none. On success the returned URL is stored as
     * file_oss_url and the chat goes on to sendToServer; an empty result marks it failed and
     * refreshes the view on the main executor.
     */
    public void uploadFile(final Chat chat) {
        String uploadUrl = "";
        if (chat.isImage()) {
            uploadUrl = chat.getImage().getBig_url();
        } else if (chat.isAudio()) {
            uploadUrl = chat.getAudio().getAudio_url();
        }
        if (TextUtils.isEmpty(uploadUrl)) {
            return;
        }

        WeexCallback callback = new WeexCallback() {

            @Override
            public void weexCallback(String param, JSONObject info) {
                if (TextUtils.isEmpty(param)) {
                    MLog.i("chatdebug", "阿里云上传失败");
                    chat.setStatus(-1);
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.notifyListUpdated(messages.isEmpty(), true);
                            view.showToast("上传失败");
                        }
                    });
                } else {
                    MLog.i("chatdebug", "阿里云文件1：" + param);
                    if (chat.isImage()) {
                        Image image = chat.getImage();
                        image.setFile_oss_url(param);
                        chat.setContent(JSONObject.toJSONString(image));
                    } else if (chat.isAudio()) {
                        Audio audio = chat.getAudio();
                        audio.setFile_oss_url(param);
                        chat.setContent(JSONObject.toJSONString(audio));
                    }
                    sendToServer(chat);
                }
            }
        };
        Controllers.config().uploadImage(uploadUrl, "chat", callback, null);
    }

    /**
     * Resets the chat to status 0 and refreshes its row, then re-uploads only media without a
     * file_oss_url, which means its upload never succeeded; anything else goes straight to the
     * server.
     */
    public void resendMessage(int position) {
        Chat chat = getChat(position);
        if (chat == null) {
            return;
        }
        chat.setStatus(0);
        view.notifyItemUpdated(position);
        MLog.i("chatdebug", "onResendMsg updateItem position:" + position);
        MLog.i("chatdebug", "重发消息");
        if ((chat.isAudio() && TextUtils.isEmpty(chat.getAudio().getFile_oss_url())) ||
                (chat.isImage() && TextUtils.isEmpty(chat.getImage().getFile_oss_url()))) {
            uploadFile(chat);
        } else {
            sendToServer(chat);
        }
    }

    /**
     * Loading is reported finished before any checks, so the indicator stops even on errors. A
     * null chat list marks a first page, which clears and fully refreshes the list; later pages
     * are inserted at the top with a range insert, which assumes every chat they hold is older
     * than those already shown. Chats sharing a created_at overwrite each other.
     */
    private RequestDataCallback<ChatListP> chatListCallback = new RequestDataCallback<ChatListP>() {
        @Override
        public void dataCallback(ChatListP object) {
            view.requestDataFinish();
            if (!checkProtocol(object, true)) {
                return;
            }
            if (object.getError() == 0) {
                boolean hasLoaded = false;
                if (chatList.getChats() == null) {
                    messages.clear();
                    hasLoaded = true;
                }
                // Keeping the reply lets loadMoreChats see whether the last page was empty.
                chatList = object;
                if (object.getChats() != null) {
                    for (Chat chat : object.getChats()) {
                        messages.put(chat.getCreated_at(), chat);
                    }
                }
                if (hasLoaded) {
                    view.notifyListUpdated(messages.isEmpty(), true);
                } else {
                    if (object.getChats() != null) {
                        view.notifyItemRangeInserted(0, object.getChats().size());
                    }
                }

            } else {
                view.showToast(object.getError_reason());
            }
        }
    };

    /**
     * The list must hold at least one item, since its first entry is read unconditionally; the
     * rest are sent from sendToServer's callback.
     */
    public void sendSelectedMedia(List<LocalMedia> selectedMediaValue) {
        selectedMedia = selectedMediaValue;
        // Sending starts at the first selected image.
        mediaIndex = 0;
        LocalMedia localMedia = selectedMediaValue.get(mediaIndex);
        String size = getMediaSize(localMedia);
        String url = localMedia.getPath();
        sendImage(url, size);
    }

    /**
     * Formats dimensions as width X height, e.g. 1080X1920, and falls back to
     * ImageUtil.getBitmapSize when either dimension is zero.
     */
    private String getMediaSize(LocalMedia localMedia) {
        if (localMedia.getWidth() == 0 || localMedia.getHeight() == 0) {
            return ImageUtil.getBitmapSize(localMedia.getPath());
        }
        return localMedia.getWidth() + "X" + localMedia.getHeight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unsubscribe(getClass());
    }

    /**
     * The parameter messages shadows the field, so the field is reached through this.messages.
     * Only chats whose sender id is 2 are kept, and those already present by id are skipped. The
     * last chat of the batch is marked read only when it is from that sender, and the view only
     * receives setLoading, with no list refresh.
     */
    @Override
    public void onMessages(String channel, List messages) {
        if (TextUtils.equals(channel, "chat")) {
            for (int i = 0; i < messages.size(); i++) {
                Chat chat = (Chat) messages.get(i);
                if (chat.getSender().getId() == 2) {
                    if (!containsChat(chat)) {
                        this.messages.put(chat.getCreated_at(), chat);
                    }
                    if (i == messages.size() - 1) {
                        markRead(chat.getId());
                    }
                }
            }
            view.setLoading(this.messages.isEmpty());
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    public void markRead(String id) {
        // The read report is sent with a null callback, so its result is not handled.
        chatController.getChatReport(id, null);
    }

    /**
     * Looks for an existing chat with the same id, starting from the first key at or after ten
     * seconds before its time; for example, a chat created at 50,000 is checked from the first key
     * at or after 40,000 to the end of the list.
     */
    private boolean containsChat(Chat chat) {
        if (chat == null) {
            return false;
        }
        boolean result = false;
        int start = messages.findIndex(chat.getCreated_at() - 10000);
        int end = messages.size();
        for (int i = start; i < end; i++) {
            if (i < 0) {
                continue;
            }
            Chat temp = messages.getAt(i);
            if (temp != null && TextUtils.equals(temp.getId(), chat.getId())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
