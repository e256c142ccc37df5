/*
 * Hosts a customer-service chat screen made of a pull-to-refresh message list, an input bar for
 * text, voice and a more-items menu, and inline audio and image playback. All message data lives
 * in a ChatPresenter. User actions such as sending, loading older chats and downloading audio go
 * to the presenter, which reports back through the ChatView callbacks that refresh the adapter and
 * scroll to the bottom. onAfterCreate reads the presenter field directly, so getPresenter must
 * have created it before then. currentAudioPosition tracks the message being played, so that a
 * finished download or clip can carry playback on to the next received voice message.
 */
package com.module.onlineservice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.voice.AudioPlayer;
import com.braletia.chatinput.voice.VoiceListener;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.permission.PermissionChecker;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.velnonex.pullrefreshlayout.PullRefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class OnlineServiceWidget extends BaseWidget implements ChatView {

    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChatMessageAdapter adapter;
    private ChatInput2 chatInput;
    private ScrollLayoutManager layoutManager;
    private ChatPresenter presenter;

    protected AudioPlayer audioPlayer;
    /**
     * Index of the message whose audio is playing or waiting on a download; -1 means none.
     * notifyItemChanged, playNextAudio and the playback error callback read or reset it.
     */
    private int currentAudioPosition = -1;

    public OnlineServiceWidget(Context context) {
        super(context);
    }

    public OnlineServiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineServiceWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        // Only views are looked up here; listeners are attached in addViewAction, and setup that
        // needs the presenter waits for onAfterCreate.
        loadLayout(R.layout.widget_online_service);
        chatInput = findViewById(R.id.chat_input);
        chatInput.setShowBottom(false);
        chatInput.initVoiceButton(getActivity(), FileUtil.getCachePath());
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        refreshLayout.setLoadMoreEnable(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The layout manager is kept in a field because scrollToBottom and the item callbacks look
        // up child views through it.
        recyclerView.setLayoutManager(layoutManager = new ScrollLayoutManager(getContext()));
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        chatInput.setMoreItems(presenter.getMenuItems(), itemClickListener);
        adapter = new ChatMessageAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // First load; results come back through the ChatView callbacks below.
        presenter.loadLatestChats();
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputListener);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-down fetches older messages, and requestDataFinish ends the spinner;
            // load-more is turned off in onCreateContent, so onLoading does nothing.
            presenter.loadMoreChats();
        }

        @Override
        public void onLoading() {

        }
    };

    protected ChatInput2.InputCallback inputListener = new ChatInput2.InputCallback() {
        @Override
        public void onCommonWordsClick() {

        }

        @Override
        public void onPanelShown(View panel) {
            // Showing a panel or the keyboard shrinks the list, so the scroll waits a short moment
            // for the layout to settle.
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelHidden() {

        }

        @Override
        public void onKeyboardShown() {
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged3(CharSequence s) {

        }

        @Override
        public void onSend(int imageCount, String text) {
            // Ignores a send that comes too soon after the previous click, so a double tap does
            // not send the text twice.
            if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                return;
            }
            presenter.sendText(text, imageCount);
            if (chatInput != null) {
                // The input is cleared only after the text has been handed to the presenter.
                chatInput.getEtContent().setText("");
            }
        }
    };

    /**
     * 录音回调
     */
    protected VoiceListener voiceListener = new VoiceListener() {
        @Override
        public boolean checkRecordPermission() {
            // Returns false when RECORD_AUDIO is already granted; otherwise it asks for the
            // permission and returns true.
            if(PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)){
                return false;
            }
            PermissionManager.getInstance().requestRecordPermission(null, true);
            return true;
        }

        @Override
        public boolean canRecord() {
            return true;
        }

        @Override
        public void onRecordBegin() {

        }

        @Override
        public void onRecordStart() {
            // Stops any clip that is playing so it does not keep playing while recording.
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }

        @Override
        public void onRecordEnd() {

        }

        @Override
        public void onRecordError(String errorMsg) {
            MLog.i("brisk", "录音出错啦!");
            showToast(R.string.record_error);
        }

        @Override
        public void onShowMessage(String msg) {
            showToast(msg);
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("brisk", "录音时间太短了。。。");
        }

        @Override
        public void onRecordReset() {

        }


        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordComplete(String filePath, long fileTime) {
            MLog.i("brisk", "录音完成");
            presenter.sendAudio(filePath, fileTime);
        }
    };

    /**
     * 音频播放回调
     */
    private AudioPlayer.AnimationCallback audioPlayListener = new AudioPlayer.AnimationCallback() {
        @Override
        public void onAnimationStart() {
            // Raises the level through SoundManager while a clip plays; both the end and error
            // callbacks reset it.
            SoundManager.getInstance().setAudioLevel(2);

            MLog.i("fenwick", "开启播放动画");
        }

        @Override
        public void onAnimationEnd() {
            SoundManager.getInstance().resetLevel();
            // Ending a clip chains into playNextAudio, which is how consecutive received voice
            // messages play one after another.
            playNextAudio();
            MLog.i("fenwick", "结束播放动画");
        }


        @Override
        public void onAnimationLevel(int level) {

        }

        @Override
        public void onAnimationError(String message) {
            SoundManager.getInstance().resetLevel();
            // Clearing the position on error breaks the auto-play chain, so no later download or
            // clip resumes it.
            currentAudioPosition = -1;
            showToast("---" + message);
        }

        @Override
        public void onAnimationCancel() {

        }
    };

    /**
     * 更多菜单
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the keys "image" and "camera" do anything; image selection uses request code
            // 15, which onActivityResult matches.
            String type = presenter.getMenuItems().get(position).getKey();
            if (type.equals("image")) {
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (type.equals("camera")) {
                openCamera();
            }
        }
    };

    private OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Reacts only to height changes, such as the keyboard opening or closing, and not to
            // horizontal shifts.
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };

    protected void openCamera() {
        PictureSelectUtil.openCamera();
    }

    public boolean isAtBottom() {
        // True when the list cannot scroll further down, meaning the last row is already fully in
        // view.
        return !recyclerView.canScrollVertically(1);
    }


    protected void scrollToBottom() {
        // First jumps to the last message; if its row is laid out, it then offsets it so its
        // bottom meets the list's bottom. For a list 1000 px tall and a last row 300 px tall, the
        // row's top lands at 700.
        int positon = presenter.getMessages().size() - 1;
        recyclerView.scrollToPosition(positon);
        View view = layoutManager.findViewByPosition(positon);
        if (view != null) {
            layoutManager.scrollToPositionWithOffset(positon, recyclerView.getMeasuredHeight() - view.getMeasuredHeight());
        }
    }

    protected void scrollToBottomDelayed() {
        // The 100 ms delay lets a keyboard or panel resize finish before measuring; the Handler
        // posts to the looper of the thread that calls this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to chatInput first and then dispatched as usual; the result of
        // handleTouch is not used.
        if (chatInput != null)
            chatInput.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops both the load-more and refresh indicators, whichever one was running.
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed picks are ignored.
        if (resultCode != -1) {
            return;
        }
        // 15 matches the request code the more-menu passes to selectImage and sends every picked
        // item; 909 sends only the first item as one image, with a size string such as
        // "1080X1920".
        if (requestCode == 15) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            if (list != null && list.size() > 0) {
                presenter.sendSelectedMedia(list);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            if (list != null && list.size() > 0) {
                LocalMedia media = list.get(0);
                String size = media.getWidth() + "X" + media.getHeight();
                presenter.sendImage(media.getPath(), size);
            }
        }
    }


    @Override
    public BasePresenter getPresenter() {
        // Created lazily on first request and reused after that.
        if (presenter == null)
            presenter = new ChatPresenter(this);
        return presenter;
    }

    @Override
    public void notifyItemChanged(int position) {
        // Runs when an item's download has finished: it hides that row's progress indicator if the
        // row is on screen, then resumes playback if needed.
        View progressView = layoutManager.findViewByPosition(position);
        if (progressView != null) {
            if (progressView.findViewById(R.id.progress_status) != null)
                progressView.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        // Playback resumes only if this item is still the current one; a tap on another message in
        // the meantime changes currentAudioPosition.
        if (currentAudioPosition == position) {
            playAudio(position, progressView);
        }
    }

    @Override
    public void updateItemStatusFailed(int position) {
        showToast("加载失败，请重试！");
        View progressView = layoutManager.findViewByPosition(position);
        if (progressView != null) {
            if (progressView.findViewById(R.id.progress_status) != null)
                progressView.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        // A failed item is skipped, and the chain moves on to the next received voice message.
        playNextAudio();
    }

    @Override
    public void notifyListUpdated(boolean isLatest, boolean isNew) {
        adapter.notifyDataSetChanged();
        if (isNew) {
            // The list jumps to the bottom only for new messages; otherwise the scroll position is
            // left alone.
            scrollToBottom();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        adapter.notifyDataSetChanged();
        // Stays at the bottom only if the user was already there, so reading older messages is not
        // interrupted.
        if (isAtBottom()) {
            scrollToBottom();
        }
    }


    @Override
    public void notifyItemUpdated(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onMessageAdded(Chat chat) {
        chatInput.setContent("");
    }

    @Override
    public void onItemClicked(int position, View view) {
        // Routes taps: audio rows play or download, image rows open the gallery, and other types
        // do nothing.
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        if (chat.isAudio()) {
            playAudio(position, view);
        } else if (chat.isImage()) {
            previewImage(position);
        }
    }

    @Override
    public void notifyItemRangeInserted(int start, int count) {
        // Guards against a callback arriving before onAfterCreate has created the adapter.
        if (adapter == null) {
            return;
        }
        adapter.notifyItemRangeInserted(start, count);
    }

    private void previewImage(int position) {
        if (chatInput != null) {
            chatInput.resetInputState();
        }
        // Gathers every image message in list order and finds where the tapped one falls; with
        // images at positions 2, 5 and 9 and a tap on 5, index ends up as 1.
        int index = 0;
        List<LocalMedia> mediaList = new ArrayList<>();
        for (int i = 0; i < presenter.getMessages().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat == null || !chat.isImage()) {
                continue;
            }
            // A reference comparison, so it matches the exact Chat object at the tapped position.
            if (chat == presenter.getChat(position)) {
                index = mediaList.size();
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(chat.getImage().getBig_url());
            mediaList.add(media);
        }
        PictureSelectUtil.preview(index, mediaList);
    }

    private void playAudio(int position, View view) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        // Set before the type and URL checks, so even a tap on a non-audio row becomes the point
        // playNextAudio continues from.
        currentAudioPosition = position;
        if (!chat.isAudio()) {
            return;
        }
        Audio audio = chat.getAudio();
        if (audio == null) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(audioPlayListener);
        }
        String path = audio.getAudio_url();
        MLog.i("quill", "文件路径:" + path);
        if (TextUtils.isEmpty(path)) {
            showToast("音频附件失效，播放失败！");
            return;
        }

        // A remote file not yet cached is downloaded first, and notifyItemChanged later comes back
        // here to play it; a second tap while it downloads returns without starting another
        // download.
        if (path.startsWith("http") &&
                !presenter.isCached(path)) {
            if (presenter.isDownloading(path)) {
                return;
            }

            if (view != null) {
                // 显示进度条
                if (view.findViewById(R.id.progress_status) != null)
                    view.findViewById(R.id.progress_status).setVisibility(View.VISIBLE);
            }
            presenter.downloadAudio(position);
        } else {
            ImageView imageView = null;
            if (view != null) {
                imageView = view.findViewById(R.id.iv_audio_sound);
            }
            if (path.startsWith("http")) {
                // A cached remote URL is mapped to its local file before playing.
                path = presenter.getCachePath(path);
            }
            audioPlayer.setAnimating(true);
            // imageView may be null when the row is off screen; it is passed on as is.
            audioPlayer.play(getContext(), path, imageView, chat.isSelfSend());
        }
    }

    private void playNextAudio() {
        if (currentAudioPosition == -1) {
            return;
        }
        int index = currentAudioPosition;
        // Nothing follows the last message, so the chain stops.
        if (index >= presenter.getMessages().size() - 1) {
            currentAudioPosition = -1;
            return;
        }
        boolean found = false;
        for (int i = currentAudioPosition + 1; i < presenter.getMessages().size(); i++) {
            Chat chat = presenter.getChat(i);
            // Only voice messages not sent by this user are auto-played. With current 3, a text at
            // 4, the user's own audio at 5 and received audio at 6, it plays 6 and stops
            // searching.
            if (chat != null && chat.isAudio() && !chat.isSelfSend()) {
                playAudio(i, layoutManager.findViewByPosition(i));
                found = true;
                break;
            }
        }


        if (!found) {
            // No later received audio was found, so playback ends.
            currentAudioPosition = -1;
        }
    }

    @Override
    public void onMessageSent(Chat chat) {

    }

    @Override
    public void onSendFailed() {

    }
}
