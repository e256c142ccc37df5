/*
 * Shows the current user's fences from the presenter as rows with a name, a location and an on/off
 * switch, reading every item from the presenter at bind time. Taps on a row's menu icon or
 * location text, and switch flips, are passed to the presenter with the row position stored as a
 * view tag. The presenter then decides whether to show the menu, edit the address or confirm the
 * change.
 */
package com.brivono.locationremind;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.LocationPoint;
import com.app.toast.FastClickListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.careperson.R;

public class LocationRemindAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private LocationRemindPresenter presenter;

    public LocationRemindAdapter(LocationRemindPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_location_remind;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        final LocationPoint fence = presenter.getFence(position);
        // getFence returns null for a position past the current list or when no user is loaded, so
        // the row is left as it was last bound.
        if (fence == null) {
            return;
        }

        // A fence with an empty id is created rather than updated once an address is picked (see
        // the widget's result handling), so its row has no switch or menu.
        if (TextUtils.isEmpty(fence.getId())) {
            holder.setVisibility(R.id.switchbutton, View.GONE);
            holder.setVisibility(R.id.iv_more, View.GONE);
        } else {
            holder.setVisibility(R.id.switchbutton, View.VISIBLE);
            holder.setVisibility(R.id.iv_more, View.VISIBLE);
        }

        holder.setText(R.id.tv_remind_name, fence.getName());
        holder.setText(R.id.tv_location, fence.getLocation());
        SwitchButton switchButton = (SwitchButton) holder.findView(R.id.switchbutton);

        // Sets the state without firing the listener, so rebinding a recycled row does not send a
        // status change; status 1 is on, matching what updateFenceStatus writes on success.
        switchButton.setCheckedImmediatelyNoEvent(fence.getStatus() == 1);
        holder.setOnClickListenerWithTag(R.id.iv_more, clickListener, position);
        holder.setOnClickListenerWithTag(R.id.tv_location, clickListener, position);
        holder.setOnCheckedChangeListenerWithTag(R.id.switchbutton, checkedListener, position);

        holder.setItemClickListener(clickListener, position);
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int position = (Integer) v.getTag(v.getId());
            if (v.getId() == R.id.iv_more) {
                presenter.openFenceMenu(position);
            } else if (v.getId() == R.id.tv_add) {
                // Adding needs a selected user, and without one the tap is ignored; mode 0 with a
                // null point is the same call the widget's add button makes.
                if (TextUtils.isEmpty(presenter.getSelectedUserId())) {
                    return;
                }
                presenter.getController2().gotoModificationRemind(0, presenter.getSelectedUserId(), null);
            } else if (v.getId() == R.id.tv_location) {
                presenter.onFenceClick(position);
            }
        }
    };

    private android.widget.CompoundButton.OnCheckedChangeListener checkedListener = new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position was stored as the tag in convert; the presenter decides whether turning
            // off needs confirmation first.
            int schdulePosition = (int) buttonView.getTag(buttonView.getId());
            presenter.onFenceSwitch(schdulePosition, isChecked, (SwitchButton) buttonView);
        }
    };


    @Override
    public int getItemCount() {
        // With no user loaded yet there is no fence list, so the count is 0 instead of a null
        // dereference.
        if (presenter.getFences() == null) {
            return 0;
        }

        return presenter.getFences().size();
    }

}
