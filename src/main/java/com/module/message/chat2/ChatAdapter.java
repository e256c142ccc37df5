/*
 * Binds each chat notice held by the presenter to an item_msg row and handles row taps. The
 * adapter keeps no list of its own. It reads the item count and row data from the presenter on
 * every call, so the presenter's list must change before the fragment notifies the adapter. A tap
 * opens the notice's URL when it has one and, for unread notices, asks the presenter to report the
 * chat.
 */
package com.module.message.chat2;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Chat;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.app.util.BaseUtil;
import com.dordabex.message.R;

public class ChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private ChatPresenter presenter;
    private ImagePresenter defaultAvatar;
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The position is read from the tag keyed by the view's own id, which convert pairs
            // with the view through setItemClickListener.
            int position = (int) v.getTag(v.getId());
            Chat chat = presenter.getChat(position);
            if (chat != null && chat.getMsgContent() != null &&
                    !TextUtils.isEmpty(chat.getMsgContent().getUrl())) {
                presenter.navigateTo(chat.getMsgContent().getUrl());
            }
            if (presenter.getChat(position).isRead()) {
                return;
            }
            presenter.reportChat(position);
        }
    };


    public ChatAdapter(ChatPresenter presenter) {
        this.presenter = presenter;
        defaultAvatar = new ImagePresenter(R.mipmap.icon_default_avatar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_msg;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        // Unread notices show the dot; read ones use GONE so the dot takes no space.
        holder.setVisibility(R.id.iv_unread, chat.isRead() ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_title, chat.getMsgContent().getTitle());
        holder.setText(R.id.tv_content, chat.getMsgContent().getContent());
        // The timestamp is divided by 1000 before formatting, so 5000 is passed as 5.
        holder.setText(R.id.tv_time, BaseUtil.getTimeStr(chat.getCreated_at() / 1000, "yyyy-MM-dd HH:mm:ss"));
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getChats().size();
    }
}
