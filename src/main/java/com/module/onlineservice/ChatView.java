/*
 * Callbacks the chat presenter uses to drive its screen: loading state, send results, added
 * messages and list refreshes by position or range. Positions are indices into the presenter's
 * time-ordered message list.
 */
package com.module.onlineservice;

import android.view.View;

import com.app.model.protocol.bean.Chat;
import com.app.result.BaseView;

public interface ChatView extends BaseView {
    void setLoading(boolean isEmpty);

    void onSendFailed();

    void onMessageSent(Chat chat);

    void onItemClicked(int position, View view);

    void onMessageAdded(Chat message);

    void notifyListUpdated(boolean isEmpty, boolean isLoadMore);

    void notifyItemRangeInserted(int startPosition, int itemCount);

    void notifyItemChanged(int position);

    void updateItemStatusFailed(int position);

    void notifyItemUpdated(int position);
}
