/*
 * Binds the presenter's address tips to a list with one row per tip showing its name, and reports
 * row taps back to the presenter by position. The item count and each row's tip are read from the
 * presenter's list every time, so the adapter keeps no copy and must be notified after that list
 * changes.
 */
package com.brivono.selectcenter;

import android.view.View;

import com.amap.api.services.help.Tip;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.toast.FastClickListener;
import com.module.careperson.R;

public class SelectCenterAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private SelectCenterPresenter presenter;

    public SelectCenterAdapter(SelectCenterPresenter presenter) {
        this.presenter = presenter;
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The position is read back from a tag keyed by the tapped view's own id.
            int position = (int) v.getTag(v.getId());
            presenter.selectTip(position);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_result;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        Tip tip = presenter.getTip(position);
        // A null tip skips binding for that row.
        if (tip == null) return;
        holder.setText(R.id.tv_address, tip.getName());
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        // Counts the presenter's list directly, so the count follows each setTips once the adapter
        // is notified.
        return presenter.getTips().size();
    }
}
