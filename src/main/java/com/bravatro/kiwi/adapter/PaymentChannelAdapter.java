/*
 * Binds payment channels into rows with an icon, a name and a background gradient that is green
 * when isWeixin is true and blue otherwise. A row click makes that channel the only selected one,
 * rebinds the list if the choice changed, and then tells the registered listener.
 * getSelectedChannel reads the choice back from the same list objects.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.braletia.shape.AnsenFrameLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.bravatro.kiwi.R;

import java.util.List;

public class PaymentChannelAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<PaymentChannel> channels;
    private ImagePresenter imageLoader;
    private OnChannelSelectedListener channelClickListener;
    private FastClickListener channelClickListener2 = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // Reads the row position from the view's tag keyed by its own id. The listener is
            // notified even when the row was already selected.
            int pos = (int) v.getTag(v.getId());
            selectChannel(pos);
            if (channelClickListener != null) {
                channelClickListener.onChannelSelected();
            }
        }
    };

    public PaymentChannelAdapter(List<PaymentChannel> channels) {
        this.channels = channels;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_payment_channel;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        PaymentChannel channel = channels.get(position);
        AnsenFrameLayout frameLayout = holder.findView(R.id.ll_item);
        if (channel.isWeixin()) {
            frameLayout.setStartColor(0xFF03C361);
            frameLayout.setEndColor(0xFF24DB7E);
        } else {
            frameLayout.setStartColor(0xFF08ADF9);
            frameLayout.setEndColor(0xFF57C9FD);
        }
        // Both branches set both colours, because rows are recycled; the new gradient is applied
        // once both are set.
        frameLayout.resetBackground();
        imageLoader.displayImage(channel.getIcon_url(), holder.getImageView(R.id.iv_icon));
        holder.setText(R.id.tv_type, channel.getName());
        holder.setItemClickListener(channelClickListener2, position);
    }


    public void setSelectionListener(OnChannelSelectedListener listener) {
        channelClickListener = listener;
    }

    private void selectChannel(int position) {
        // Tapping the selected channel returns without a refresh. Otherwise exactly one channel
        // ends up selected: tapping 2 in [true, false, false] gives [false, false, true].
        if (channels.get(position).isIs_selected()) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            if (i == position) {
                channels.get(i).setIs_selected(true);
            } else {
                channels.get(i).setIs_selected(false);
            }
        }
        notifyDataSetChanged();
    }

    public PaymentChannel getSelectedChannel() {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isIs_selected()) {
                return channels.get(i);
            }
        }
        // Returns null when no channel is selected, for example before any tap if none arrived
        // pre-selected.
        return null;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected();
    }
}
