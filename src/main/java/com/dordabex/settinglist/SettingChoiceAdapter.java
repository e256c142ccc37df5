/*
 * Binds the presenter's voice list to rows that show each entry's name, with a check mark on the
 * presenter's selected index. A tap on a row becomes a selection change on the presenter.
 */
package com.dordabex.settinglist;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.CallVoice;
import com.app.toast.FastClickListener;
import com.module.callpolice.R;

public class SettingChoiceAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private SettingListPresenter presenter;

    public SettingChoiceAdapter(SettingListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_setting_choose;
    }

    @Override
    protected void convert(BaseViewHolder holder, int index) {
        // Rows read straight from the presenter's list; getVoice returns null for out-of-range
        // positions, and such a row is simply left unbound.
        CallVoice item = presenter.getVoice(index);
        if (item == null) {
            return;
        }
        holder.setVisible(R.id.iv_select, index == presenter.getSelectedIndex());
        holder.setText(R.id.tv_name, item.getName());

        // The click handler below reads the row position back from the view's tag, keyed by the
        // view's id.
        holder.setItemClickListener(itemClickListener, index);
    }

    @Override
    public int getItemCount() {
        // Reports 0 rows while the presenter has no list.
        return presenter.getVoices() == null ? 0 : presenter.getVoices().size();
    }

    private FastClickListener itemClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            int position = (int) view.getTag(view.getId());
            //不允许重复点
            if (position == presenter.getSelectedIndex()) {
                return;
            }

            CallVoice item = presenter.getVoice(position);
            if (item == null) {
                return;
            }
            // selectVoice also sends the choice to the server; the full refresh moves the check
            // mark from the old row to this one.
            presenter.selectVoice(position);
            notifyDataSetChanged();
            // Only ringtones are previewed: a tap downloads the file if needed and then plays it.
            if ("ring_and_shock".equals(presenter.getType())) {
                presenter.downloadVoice(presenter.getVoice(position).getUrl(), true);
            }
        }
    };
}
