/*
 * Binds each reminder history record held by the presenter to a list row showing title, content
 * and formatted creation time. A tap on a row's detail link goes to the presenter's controller,
 * which opens the track screen for the user whose reminders are listed. The adapter keeps no data
 * of its own: the row count and every bound item are read from the presenter's list at bind time.
 */
package com.brivono.friendsremindlist;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.RemindHistory;
import com.app.model.protocol.bean.User;
import com.app.toast.FastClickListener;
import com.module.careperson.R;
import com.bravatro.kiwi.util.TimeUtil;

public class FriendsRemindAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private FriendsRemindPresenter presenter;

    public FriendsRemindAdapter(FriendsRemindPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_friends_remind;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        RemindHistory history = presenter.getHistory(position);
        holder.setText(R.id.tv_title, history.getTitle());
        holder.setText(R.id.tv_content, history.getContent());
        holder.setText(R.id.tv_time, TimeUtil.formatDateTime(history.getCreated_at()));

        // The row position is stored as the view's tag so the shared listener can read it back,
        // but the user opened is the presenter's current user whichever row is tapped.
        holder.setOnClickListenerWithTag(R.id.tv_look_detail, detailListener, position);
    }

    private FastClickListener detailListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int position = (Integer) v.getTag(v.getId());
            if (v.getId() == R.id.tv_look_detail) {
                User user = presenter.getUser3();
                presenter.getController2().gotoCheckTrack(user);
            }
        }
    };

    @Override
    public int getItemCount() {
        return presenter.getHistories().size();
    }


}
