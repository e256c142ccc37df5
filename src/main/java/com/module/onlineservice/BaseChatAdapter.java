/*
 * Picks a row layout for each chat in the presenter's list. Tip, text, image and audio messages
 * each get their own layout, split into right and left variants by whether the current user sent
 * them, and any other content type gets a fallback layout. Subclasses must assign presenter before
 * the list asks for view types, because getItemViewType reads from it directly.
 */
package com.module.onlineservice;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Chat;

public abstract class BaseChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    protected ChatPresenter presenter;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int resolveLayoutId(int layoutId) {
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // A position with no chat gets the tip layout. convert then returns early for that row.
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return R.layout.item_msg_tip;
        }
        if (chat.isTip()) {
            return R.layout.item_msg_tip;
        } else if (chat.isText()) {
            return chat.isSelfSend() ? R.layout.item_msg_text_right : R.layout.item_msg_text_left;
        } else if (chat.isImage()) {
            return chat.isSelfSend() ? R.layout.item_msg_img_right : R.layout.item_msg_img_left;
        } else if (chat.isAudio()) {
            return chat.isSelfSend() ? R.layout.item_msg_audio_right : R.layout.item_msg_audio_left;
        }
        return R.layout.item_msg_undefined;
    }
}
