/*
 * Shows POI search results as a single-choice list. convert highlights the row at selectedPosition
 * and shows the distance on every other row. A row click reports the position and item to the
 * presenter, moves the highlight there and redraws all rows. replaceItems swaps in a new list and
 * resets the highlight to the first row.
 */
package com.brivono.selectlocation;

import android.content.Context;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.toast.FastClickListener;
import com.module.careperson.R;

import java.util.List;

public class PoiListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private List<PoiItem> items;
    /**
     * Starts at 0 so the first result is highlighted, matching the widget, which treats the first
     * result of each new list as the selected one.
     */
    private int selectedPosition = 0;
    private Context context;
    private SelectLocationPresenter presenter;


    public PoiListAdapter(Context context, List<PoiItem> items, SelectLocationPresenter presenter) {
        this.items = items;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_select_location;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        PoiItem poi = items.get(position);
        // The selected row shows the check icon and hides its distance, and other rows do the
        // reverse; both branches set every state because recycled rows keep the old one.
        if (position == selectedPosition) {
            holder.setSelected(R.id.tv_address, true);
            holder.setSelected(R.id.iv_location, true);
            holder.setVisibility(R.id.iv_select, View.VISIBLE);
            holder.setVisibility(R.id.tv_distance, View.GONE);
        } else {
            holder.setSelected(R.id.tv_address, false);
            holder.setSelected(R.id.iv_location, false);
            holder.setVisibility(R.id.iv_select, View.GONE);
            holder.setVisibility(R.id.tv_distance, View.VISIBLE);
        }
        holder.setText(R.id.tv_distance, poi.getDistance() + "m");
        // Title and snippet are joined with no separator, the same label the widget stores on
        // confirm.
        holder.setText(R.id.tv_address, poi.getTitle() + poi.getSnippet());
        holder.setItemClickListener(itemClickListener, position);
    }

    private FastClickListener itemClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // Reads back the position handed to setItemClickListener in convert, held as the
            // view's tag under the view's own id.
            int pos = (int) v.getTag(v.getId());
            presenter.selectPoi(pos, items.get(pos));
            setSelectedPosition(pos);
            // A full refresh is needed because both the previously selected row and the new one
            // change.
            notifyDataSetChanged();
        }
    };

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void replaceItems(List<PoiItem> pois) {
        items = pois;
        selectedPosition = 0;
        notifyDataSetChanged();
    }
}
