/*
 * Lists a tracked user's location points, each row showing that user's avatar, the location and an
 * optional stay time. For non-VIP users it adds a trailing row offering a membership upgrade. Row
 * count and row type depend on the presenter's VIP flag, which comes from the latest location
 * response, so the bottom row can appear or disappear after each load. A shared click listener
 * opens the upgrade web page from the bottom row. For a point row, it copies the tracked user's
 * avatar and name onto the point before passing the point to gotoAuthCheckTrack.
 */
package com.dordabex.auth.history.historyTrack;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.module.auth.R;

public class HistoryTrackAdapter extends BaseRecyclerAdapter<BaseViewHolder>
{
    private HistoryTrackPresenter presenter;
    private ImagePresenter        helper;
    private final int bottomType = 1000;
    private final int itemType   = 1001;

    public HistoryTrackAdapter(HistoryTrackPresenter presenter) {
        super();
        this.presenter = presenter;
        this.helper = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_history_track_auth;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 1000) {
            return R.layout.item_bottom_button;
        } else {
            return R.layout.item_history_track_auth;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Non-VIP with 4 points: the count is 5, so position 4 gets bottomType. VIP with 4 points:
        // every position gets itemType.
        return shouldShowVipButton() && position == getItemCount() - 1 ? bottomType : itemType;
    }

    private boolean shouldShowVipButton() {
        return !presenter.isVipUser();
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == bottomType) {
            if (shouldShowVipButton()) {
                holder.setOnClickListenerWithTag(R.id.tv_add, clickListener, position);
                holder.setTextOrHide(R.id.tv_add, "立即开通会员");
                holder.setBackgroundRes(R.id.tv_add, R.drawable.bg_open_vip);

                holder.setTextOrHide(R.id.tv_top_tip, "希望查询本月所有轨迹?");
                holder.setTextColor(R.id.tv_top_tip, 0xff333333);
            } else {
                // When the user is VIP, both the button and the tip are hidden.
                holder.setVisibility(R.id.tv_add, View.GONE);
                holder.setVisibility(R.id.tv_top_tip, View.GONE);
            }

            return;
        }
        LocationPoint locationPoint = presenter.getPoint(position);
        User user = presenter.getTrackUser();
        // Every point row shows the same avatar, the tracked user's, and it is loaded even when
        // the point itself is missing.
        if (null != user) {
            helper.loadImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        }
        if (locationPoint == null){
            return;
        }
        // Stay time is set when present; otherwise the previous text is cleared.
        if (!TextUtils.isEmpty(locationPoint.getStat_range_text())) {
            holder.setTextOrHide(R.id.tv_stay_time, locationPoint.getStat_range_text());
        } else {
            holder.setText(R.id.tv_stay_time, "");
        }
        holder.setText(R.id.tv_location, locationPoint.getLocation());
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        // Non-VIP users get one extra row: 4 points give a count of 5 for a non-VIP user and 4 for
        // a VIP user.
        return shouldShowVipButton() ? presenter.getPointCount() + 1 : presenter.getPointCount();
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int viewId = v.getId();
            // Reads the position that the binding calls stored under the clicked view's own id.
            int position = (int) v.getTag(viewId);

            if (viewId == R.id.tv_add) {
                presenter.getController().getAccountRouter().openWebPage("url://m/products/vip", true);
            } else {
                LocationPoint locationPoint = presenter.getPoint(position);
                if (locationPoint == null) {
                    return;
                }
                User currentUser = presenter.getTrackUser();
                // The point is changed in place, so the presenter's stored point keeps this avatar
                // and name afterwards.
                locationPoint.setAvatar_url(currentUser.getAvatar_url());
                locationPoint.setNickname(currentUser.getShowName());
                presenter.getController().getAccountRouter().gotoAuthCheckTrack(locationPoint);
            }
        }
    };

}
