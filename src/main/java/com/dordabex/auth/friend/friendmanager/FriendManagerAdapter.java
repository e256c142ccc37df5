/*
 * Binds the presenter's friends as rows, plus one trailing row holding a no-friends tip and an
 * add-friend button. Row count, row type and each row's user all come from FriendManagerPresenter,
 * so the adapter keeps no list of its own. Clicks go through one listener, which reads the row
 * position from the tag set during binding. Delete icons appear only while delete mode is on.
 * Tapping one opens a reusable confirmation dialog, and its confirm button asks the presenter to
 * unfollow the pending user.
 */
package com.dordabex.auth.friend.friendmanager;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.module.auth.R;

public class FriendManagerAdapter extends BaseRecyclerAdapter<BaseViewHolder>
{
    private FriendManagerPresenter presenter;
    private ImagePresenter helper;
    private final int bottomType = 1000;
    private final int itemType   = 1001;
    private boolean deleteEnabled = false;
    private MessageDialog deleteDialog;
    private User pendingUser;

    public FriendManagerAdapter(FriendManagerPresenter presenter) {
        super();
        this.presenter = presenter;
        this.helper = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        // Per-type layouts come from getItemLayoutId instead of this value.
        return -1;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 1000) {
            return R.layout.item_bottom_button;
        } else {
            return R.layout.item_friend_manager_auth;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the bottom row: with 3 users the count is 4, so position 3
        // gets bottomType.
        return position == getItemCount() - 1 ? bottomType : itemType;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == bottomType) {
            // The tip shows only when the presenter has no users; otherwise it is hidden and only
            // the add button remains.
            if (presenter.getUserCount() == 0) {
                holder.setTextOrHide(R.id.tv_top_tip, "暂无好友");
            } else {
                holder.setVisibility(R.id.tv_top_tip, View.GONE);
            }

            holder.setText(R.id.tv_add, "添加好友");

            holder.getTextView(R.id.tv_add).setBackgroundResource(R.drawable.shape_main_color_bg_auth);

            // The position stored here equals the user count, so the listener's getUser call for
            // this row logs and returns null, which the add branch ignores.
            holder.setOnClickListenerWithTag(R.id.tv_add, clickListener, position);
            return;
        }
        User user = presenter.getUser(position);
        // A null user means the position fell outside the presenter's list, so the holder keeps
        // whatever it showed before.
        if (user == null) {
            return;
        }
        holder.setVisible(R.id.iv_delete, deleteEnabled);
        holder.setText(R.id.tv_name, user.getShowName());
        holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar_auth);
        // The row and its delete icon share one listener; a click on the row itself matches
        // neither branch below and does nothing.
        holder.setItemClickListener(clickListener, position);
        holder.setOnClickListenerWithTag(R.id.iv_delete, clickListener, position);
    }

    public void showDeleteConfirm(final User user) {
        if (user == null) {
            return;
        }
        // The dialog is built once; its confirm listener deletes the user of the latest call.
        pendingUser = user;
        if (deleteDialog == null) {
            deleteDialog = new MessageDialog(context, "提示", "", "删除", "取消", "delete", new MessageDialog.ButtonListener() {
                @Override
                public void onConfirm(String mode, String params) {
                    presenter.deleteUser(pendingUser);
                }
            });
        }
        deleteDialog.setContentText("确认将" + user.getShowName() + "好友删除？");
        deleteDialog.show();
    }

    @Override
    public int getItemCount() {
        MLog.i("heron", "getItemCount" + presenter.getUserCount());
        // The extra 1 is the bottom row, so even an empty list shows the tip and the add button.
        return presenter.getUserCount() + 1;
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int viewId = v.getId();
            // Reads the position that the binding calls stored under the clicked view's own id.
            int position = (int) v.getTag(viewId);
            final User user = presenter.getUser(position);

            if (viewId == R.id.iv_delete) {
                showDeleteConfirm(user);
            } else if (viewId == R.id.tv_add) {
                presenter.getController().getAccountRouter().gotoAddFriendPreview();
            }
        }
    };

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        // A full rebind, so every visible row updates its delete icon.
        this.notifyDataSetChanged();
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
