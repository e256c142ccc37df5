/*
 * Renders the fence list held by FencePresenter and reads every row by position from the presenter
 * instead of keeping its own copy. Each row gets one of two layouts depending on whether its fence
 * is set, an icon chosen by fence type, and the fence's name, location and radius. The set and add
 * buttons carry their row position as a tag. A click sends VIP users to the fence detail and
 * everyone else to the VIP web page.
 */
package com.dordabex.auth.location.remind;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Fence;
import com.app.toast.FastClickListener;
import com.module.auth.R;

public class FenceAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Two distinct view type ids that select the unset and set row layouts.
     */
    private final int unsetViewType = 1000;
    private final int setViewType = 1001;

    private FencePresenter presenter;

    public FenceAdapter(FencePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Only the two view types from getItemViewType reach here, so any type other than unset falls
        // back to the set layout.
        if (viewType == unsetViewType) {
            return R.layout.item_remind_list_auth_unset;
        } else {
            return R.layout.item_remind_list_auth_set;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getFence returns null for an out-of-range position, so such a row is shown with the
        // unset layout.
        Fence fence = presenter.getFence(position);
        if (fence != null && fence.isSeted()) {
            return setViewType;
        } else {
            return unsetViewType;
        }
    }

    @Override
    protected void convert(final BaseViewHolder holder, int position) {
        Fence fence = presenter.getFence(position);
        // When the fence is null the row's text and icon are left as they are, but the buttons are
        // still wired.
        if (fence != null) {
            int iconRes = iconForType(fence.getType());
            holder.setImageRes(R.id.iv_type, iconRes);
            holder.setText(R.id.tv_name, fence.getName());
            holder.setText(R.id.tv_location, fence.getLocation());
            // The radius is shown in meters between fixed label text, e.g. a radius of 300
            // displays the number 300.
            holder.setText(R.id.tv_radius, "半径 "+fence.getRadius() +"米");
        }
        // The click listener gets the row back by reading the tag with the clicked view's id.
        holder.setOnClickListenerWithTag(R.id.tv_set, clickListener, position);
        holder.setOnClickListenerWithTag(R.id.tv_add, clickListener, position);
    }

    /**
     * Comparing on the literal keeps a null type from throwing; null or any unlisted type falls
     * through to the home icon.
     */
    private int iconForType(String type) {
        if ("company".equals(type)) {
            return R.mipmap.icon_remind_company;
        } else if ("school".equals(type)) {
            return R.mipmap.icon_remind_school;
        } else if ("custom".equals(type)) {
            return R.mipmap.icon_remind_other;
        } else if ("mall".equals(type)) {
            return R.mipmap.icon_remind_shopping_center;
        } else {
            return R.mipmap.icon_remind_home;
        }
    }

    /**
     * The count comes from the presenter's list, so the adapter must be notified after that list
     * changes.
     */
    @Override
    public int getItemCount() {
        return presenter.getFenceCount();
    }

    /**
     * Returns -1; each row's layout comes from getItemLayoutId for its view type.
     */
    @Override
    protected int getLayoutId() {
        return -1;
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(final View view) {
            int id = view.getId();
            // The fence is looked up at click time by the tagged position and is null if that
            // position is no longer in the list.
            int position = (int) view.getTag(id);
            final Fence fence = presenter.getFence(position);
            if (id == R.id.tv_add || id == R.id.tv_set) {
                // Non-VIP users are sent to the VIP page instead
                if (presenter.isVipUser()) {
                    presenter.getController2().gotoFenceDetail(fence);
                } else {
                    presenter.getController2().openWebPage("url://m/products/vip", true);
                }
            }
        }
    };
}
