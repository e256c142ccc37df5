/*
 * Binds chat rows for the presenter's message list. Each row shows a time header, the sender's
 * nickname and a resend marker, then is filled as HTML tip or text, a sized image preview, or an
 * audio bubble whose width grows with duration. Clicks on the audio bubble, image frame or resend
 * icon go through one listener class, which either plays the audio or hands the position back to
 * the presenter. All rows share one AudioPlayer, and playingHolder and playingPosition record the
 * row that last started playing, so a new playback can reset that row's icon and recycling that
 * row can stop the sound.
 */
package com.module.onlineservice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.model.Emoticon;
import com.braletia.chatinput.util.EmoticonLoader;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayer;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.User;
import com.app.share.WeexCallback;
import com.app.svga.SVGAImageView;
import com.app.thread.ThreadPoolManager;
import com.app.toast.FastClickListener;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;

import java.util.Map;

public class ChatMessageAdapter extends BaseChatAdapter {

    /**
     * Row whose audio animation was last started; updatePlayState resets its icon before another
     * row takes its place.
     */
    private BaseViewHolder playingHolder;
    private Context context4;
    private Map<String, Emoticon> emoticonMap;
    private AudioPlayer audioPlayer;
    /**
     * Position of the row last played, compared in recycleHolder; -1 until any audio has been
     * played.
     */
    private int playingPosition = -1;

    public ChatMessageAdapter(Context context, ChatPresenter chatPresenter) {
        presenter = chatPresenter;
        this.context4 = context;
        // The emoticon map is loaded once here and handed to every HTML text view on each bind.
        emoticonMap = EmoticonLoader.getEmoticonMap(context4);
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected void convert(final BaseViewHolder holder, int position) {
        final Chat chat = presenter.getChat(position);
        // Rows whose position has no chat were given the tip layout and are left unbound.
        if (chat == null) {
            return;
        }
        // The presenter shows a header on the first row and wherever more than five minutes
        // separate a chat from the one before it.
        if (presenter.shouldShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context4));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        User sender = chat.getSender();
        holder.setText(R.id.tv_nickname, sender.getNickname());

        // Status -1 is what the presenter sets when an upload or send fails.
        if (chat.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        // The layout is recomputed with the same rules used at inflation, so each branch only
        // touches views that exist in that layout.
        int layoutId = getItemViewType(position);
        if (layoutId == R.layout.item_msg_tip) {
            HtmlTextView textView = holder.findView(R.id.tv_tip);
            textView.setEmoticonMap(emoticonMap);
            textView.setHtmlText(chat.getMsgContent().getContent());

        } else if (layoutId == R.layout.item_msg_img_right || layoutId == R.layout.item_msg_img_left) {
            final Image image = chat.getImage();
            // The stored image dimensions are turned into a display width and height by ImageUtil,
            // and the frame is sized before loading so the row keeps its size while the picture
            // arrives.
            int[] size = BaseUtil.getSize(image);
            View flImage = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams params = flImage.getLayoutParams();
            int[] params_size = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            params.width = params_size[0];
            params.height = params_size[1];
            flImage.setLayoutParams(params);

            // Images sent from this device carry a local path; if loading it fails, the preview
            // URL is tried next.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImagePresenter().displayImage(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean success) {
                        if (success != null && success) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            // The retry is posted to the main executor, so the second load is
                            // started from the main thread.
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImagePresenter().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                                        @Override
                                        public void dataCallback(Boolean success) {
                                            MLog.i("chatdebug", "图片加载结果:" + success);
                                            if (success != null && success) {
                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            } else {
                // Chats without a local path load straight from the preview URL, and the progress
                // indicator stays visible unless the load succeeds.
                holder.getImagePresenter().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean success) {
                        MLog.i("chatdebug", "图片加载结果:" + success);
                        if (success != null && success) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }

        } else if (layoutId == R.layout.item_msg_text_right || layoutId == R.layout.item_msg_text_left) {
            final HtmlTextView textView = holder.findView(R.id.tv_content);
            // Content is trimmed before rendering; a missing view or empty content leaves the text
            // view as it is.
            if (textView != null && !TextUtils.isEmpty(chat.getMsgContent().getContent())) {
                textView.setEmoticonMap(emoticonMap);
                textView.setHtmlText(chat.getMsgContent().getContent().trim());
            }
        } else if (layoutId == R.layout.item_msg_audio_right || layoutId == R.layout.item_msg_audio_left) {
            final Audio audio = chat.getAudio();
            FrameLayout layout = holder.findView(R.id.layout_audio_msg);
            // Duration is in seconds, e.g. 12 gives a 136dp bubble and the label 12".
            setAudioWidth(layout, audio.getDuration());
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
        }

        // A new listener per bind captures this position, so clicks report the position the row
        // was last bound at.
        holder.setOnClickListener(R.id.layout_audio_msg, new ChatItemClickListener(position, holder));
        holder.setOnClickListener(R.id.fl_image, new ChatItemClickListener(position, holder));
        holder.setOnClickListener(R.id.iv_resend, new ChatItemClickListener(position, holder));
    }


    /**
     * Routes clicks on the three clickable areas by view id, looking the chat up again by the
     * stored position.
     */
    public class ChatItemClickListener extends FastClickListener {
        private int position;
        private BaseViewHolder holder;

        public ChatItemClickListener(int position, BaseViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.layout_audio_msg) {
                Chat chat = presenter.getChat(position);
                // The audio URL is read from the chat at click time, and the sender side chooses
                // the animation and icon.
                playAudio(chat.getAudio().getAudio_url(), audioPlayer, holder, chat.isSelfSend());
            } else if (v.getId() == R.id.iv_resend) {
                presenter.resendMessage(position);
            } else if (v.getId() == R.id.fl_image) {
                presenter.onChatItemClick(holder.itemView, position);
            }
        }

    }

    /**
     * DownloadUtil hands back a local file path in param, and an empty path means nothing is
     * played. The playback work is posted to the animation view, so it runs on that view's UI
     * thread, where it resets the previous row, records this row as playing and plays the file
     * with a side-specific animation and placeholder icon.
     */
    private void playAudio(final String audio_url, final AudioPlayer audioPlayer, final BaseViewHolder holder, final boolean selfSend) {
        DownloadUtil.load(audio_url, new WeexCallback() {
            @Override
            public void weexCallback(String param, JSONObject error) {
                if (!TextUtils.isEmpty(param)) {
                    final SVGAImageView view = holder.findView(R.id.svga_audio_play);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previously recorded row is reset before this holder replaces it
                            // in playingHolder.
                            updatePlayState(selfSend);
                            playingHolder = holder;
                            playingPosition = holder.getPosition();

                            String resName = selfSend ? "chat_audio_right.svga" : "chat_audio_left.svga";
                            audioPlayer.setPlaceholder(selfSend ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
                            audioPlayer.playWithViews(context4, "file://" + param, view, null, resName);
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the animation on the last recorded row and puts back a static icon, choosing right or
     * left from the argument rather than from that row.
     */
    public void updatePlayState(boolean selfSend) {
        if (playingHolder != null) {
            final SVGAImageView view = playingHolder.findView(R.id.svga_audio_play);
            if (view != null) {
                view.pauseAnimation();
                view.setImageResource(selfSend ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the presenter's list, so adapter positions and presenter indices
        // always match.
        return presenter.getMessages().size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    /**
     * Playback is touched only when the recycled row is the one last played and the shared player
     * reports that it is playing.
     */
    public void recycleHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.resume();
            }
        }
    }

    /**
     * Maps duration in seconds to a bubble width in dp, in steps of 8dp. For example, 25 seconds
     * falls in the 20 to 30 bucket and gives 152dp, and anything at or below 5, including zero or
     * negatives, gives 120dp. Durations over 60 keep the 112dp starting value. The layout's params
     * are cast to RelativeLayout.LayoutParams, so its parent must be a RelativeLayout.
     */
    public void setAudioWidth(FrameLayout layout, long duration) {
        int width = 112;
        if (duration <= 5) {
            width = 120;
        } else if (duration > 5 && duration <= 10) {
            width = 128;
        } else if (duration > 10 && duration <= 15) {
            width = 136;
        } else if (duration > 15 && duration <= 20) {
            width = 144;
        } else if (duration > 20 && duration <= 30) {
            width = 152;
        } else if (duration > 30 && duration <= 40) {
            width = 160;
        } else if (duration > 40 && duration <= 50) {
            width = 168;
        } else if (duration > 50 && duration <= 60) {
            width = 176;
        }

        //设置layout的宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(width);
        layout.setLayoutParams(layoutParams);
    }
}
