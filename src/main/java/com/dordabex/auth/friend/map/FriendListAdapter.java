/*
 * Binds the presenter's users to horizontal friend cards: each card shows the avatar, the name or
 * the self label, a power percentage and a coloured bar whose width scales with that percentage.
 * The adapter stores no list of its own; the item count and each row's user come from the
 * presenter by position, and a tap hands the position back to presenter.onUserClick.
 */
package com.dordabex.auth.friend.map;

import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.module.auth.R;

class FriendListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FriendListPresenter presenter;
    private ImagePresenter imagePresenter;
    /**
     * Full bar width in dp at 100 percent; updatePowerBar scales it linearly.
     */
    private int barScale = 28;

    public FriendListAdapter(FriendListPresenter presenter1) {
        this.presenter = presenter1;
        imagePresenter = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_friend_auth;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        User bean = presenter.getUser(position);
        // A null user returns early, so the row keeps whatever a recycled holder showed before.
        if (bean == null) {
            return;
        }
        // The power group is hidden only when power is exactly 0.
        holder.setVisible(R.id.g_power, bean.getPower() != 0);
        imagePresenter.displayImage(bean.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar_auth);
        holder.setText(R.id.tv_power, String.format("%d%%", bean.getPower()));
        // The current user gets the fixed self label instead of their display name.
        holder.setText(R.id.tv_name, presenter.isCurrentUser(bean.getId()) ? "我自己" : bean.getShowName());
        View view = holder.findView(R.id.v_power);
        updatePowerBar(view, bean.getPower());
        holder.setItemClickListener(itemClickListener, position);
        // Below 80 the text uses the grey colour; from 80 up it uses white.
        holder.setTextColor(R.id.tv_power, Color.parseColor(bean.getPower() < 80 ? "#ff666666" : "#ffffff"));
    }

    //更新电量信息
    public void updatePowerBar(View view, int progress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // A power of 0 is drawn as 1 so the bar keeps some width: 0 gives ceil(1*28/100) =
        // ceil(0.28) = 1dp, 50 gives 14dp and 100 gives 28dp.
        int power = progress == 0 ? 1 : progress;
        layoutParams.width = DisplayHelper.dp2px((int) Math.ceil(power * 1f * barScale / 100));
        MLog.i("devtrace", "" + (int) (barScale * Math.ceil(progress != 0 ? progress / 100.0F : 1.0)));
        // Colour bands: below 10 the first colour, 10 to 24 the second, 25 and above the third.
        if (progress < 10) {
            view.setBackgroundColor(Color.parseColor("#FF6161"));
        } else if (progress < 25) {
            view.setBackgroundColor(Color.parseColor("#FCBF62"));
        } else {
            view.setBackgroundColor(Color.parseColor("#68E7BA"));
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }

    private FastClickListener itemClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The position is read back from the tag stored under the clicked view's own id; the
            // unboxing cast fails if no such tag was set.
            int position = (int) v.getTag(v.getId());
            presenter.onUserClick(position);
        }
    };
}
