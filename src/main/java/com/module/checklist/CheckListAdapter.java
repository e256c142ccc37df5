/*
 * Binds the presenter's check items into a grid of cards and passes taps back to the presenter.
 * The adapter keeps no list of its own: the item count and each bound item are read from the
 * presenter's list on demand. Each card gets a gradient icon and a background colour from one of
 * six palettes, chosen by position.
 */
package com.module.checklist;

import android.view.View;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.module.scan.R;

public class CheckListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Source of items and receiver of taps, so it must be non-null before the adapter is bound.
     */
    private CheckListPresenter presenter;

    public CheckListAdapter(CheckListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 获取Item布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.item_check_list;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, int position) {
        CheckItem item = presenter.getItem(position);
        viewHolder.setText(R.id.tv_type, item.getName());
        viewHolder.setImageRes(R.id.iv_icon, item.getIconRes());
        applyColors(position, (AnsenRelativeLayout) viewHolder.findView(R.id.rl_icon), (AnsenRelativeLayout) viewHolder.findView(R.id.rootview));
        // The listener is given the position so that a tap can be mapped back to this item.
        viewHolder.setItemClickListener(itemClickListener, position);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag stored under the clicked view's own id; a missing tag would
            // throw a NullPointerException on unboxing.
            int position = (int) v.getTag(v.getId());
            presenter.onItemSelected(position);
        }
    };

    public void applyColors(int position, AnsenRelativeLayout icon,
            AnsenRelativeLayout root) {
        int startColor, endColor, bgColor;
        startColor = icon.getContext().getResources().getColor(R.color.check_list_start_one);
        endColor = icon.getContext().getResources().getColor(R.color.check_list_end_one);
        bgColor = icon.getContext().getResources().getColor(R.color.check_list_bg_one);
        // Palettes cycle every six positions: remainder 0 keeps palette one set above, and 1 to 5
        // pick palettes two to six; for example, position 7 gives 1 and palette two, and position
        // 12 gives 0 and palette one.
        int remain = position % 6;
        if (remain == 1) {
            startColor = icon.getContext().getResources().getColor(R.color.check_list_start_two);
            endColor = icon.getContext().getResources().getColor(R.color.check_list_end_two);
            bgColor = icon.getContext().getResources().getColor(R.color.check_list_bg_two);
        } else if (remain == 2) {
            startColor = icon.getContext().getResources().getColor(R.color.check_list_start_three);
            endColor = icon.getContext().getResources().getColor(R.color.check_list_end_three);
            bgColor = icon.getContext().getResources().getColor(R.color.check_list_bg_three);
        } else if (remain == 3) {
            startColor = icon.getContext().getResources().getColor(R.color.check_list_start_four);
            endColor = icon.getContext().getResources().getColor(R.color.check_list_end_four);
            bgColor = icon.getContext().getResources().getColor(R.color.check_list_bg_four);
        } else if (remain == 4) {
            startColor = icon.getContext().getResources().getColor(R.color.check_list_start_five);
            endColor = icon.getContext().getResources().getColor(R.color.check_list_end_five);
            bgColor = icon.getContext().getResources().getColor(R.color.check_list_bg_five);
        } else if (remain == 5) {
            startColor = icon.getContext().getResources().getColor(R.color.check_list_start_six);
            endColor = icon.getContext().getResources().getColor(R.color.check_list_end_six);
            bgColor = icon.getContext().getResources().getColor(R.color.check_list_bg_six);
        }
        icon.setStartColor(startColor);
        icon.setEndColor(endColor);
        root.setSolidColor(bgColor);
        icon.resetBackground();
        root.resetBackground();
    }


    @Override
    public int getItemCount() {
        // With the fixed list loaded by the presenter this is 15, laid out in two columns by the
        // widget.
        return presenter.getItems().size();
    }
}
