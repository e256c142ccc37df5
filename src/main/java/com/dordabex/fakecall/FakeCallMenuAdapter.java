package com.dordabex.fakecall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.audio2.AudioPlayer;
import com.module.callpolice.R;

import java.util.List;

public class FakeCallMenuAdapter extends BaseAdapter {

    private List<FakeCallMenuItem> items;
    private LayoutInflater inflater;

    /**
     * The list is held, not copied; state changes on items show through on the next getView().
     */
    public FakeCallMenuAdapter(Context context, List<FakeCallMenuItem> items) {
        super();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FakeCallMenuItem getMenuItem(int i) {
        return items.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getMenuItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        MenuItemHolder holder;

        // When view is not null, we can reuse it directly, there is no need
        // to re-inflate it.
        // We only inflate a new View when the view supplied by the GridView is
        // null.
        if (view == null) {
            // Inflated without a parent, so layout params from the item root are not applied.
            view = inflater.inflate(R.layout.item_fake_call, null);

            // Creates a ViewHolder and store references to the two children
            // views
            // we want to bind data to.
            holder = new MenuItemHolder(view);
            view.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (MenuItemHolder) view.getTag();
        }

        // Bind the data efficiently with the holder.
        final FakeCallMenuItem item = getMenuItem(i);

        holder.iconView.setImageResource(item.getIconRes());
        holder.nameView.setText(item.getName());

        final MenuItemHolder holderRef = holder;
        // A new listener is set every bind, so a recycled view always acts on the item at its
        // current position.
        holderRef.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is stored on the item, not the view, so it survives view recycling.
                item.setSelected(!item.isSelected());
                // Only mute, record and speaker have a selected icon; other items flip their flag
                // with no visible change.
                if (item.getName().equals("静音")) {
                    item.setIconRes(item.isSelected() ? R.mipmap.icon_mute_select : R.mipmap.icon_mute);
                } else if (item.getName().equals("录音")) {
                    item.setIconRes(item.isSelected() ? R.mipmap.icon_record_select : R.mipmap.icon_record);
                } else if (item.getName().equals("免提")) {
                    item.setIconRes(item.isSelected() ? R.mipmap.icon_hand_free_select : R.mipmap.icon_hand_free);
                }
                holderRef.iconView.setImageResource(item.getIconRes());
                // Speaker switching is run on a new thread for every tap, so two quick taps may
                // apply in either order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (item.getName().equals("免提")) {
                            if (item.isSelected()) {
                                AudioPlayer.getInstance().enableSpeaker();
                            } else {
                                AudioPlayer.getInstance().disableSpeaker();
                            }
                        }
                    }
                }).start();
            }
        });
        return view;
    }

    /**
     * Caches the icon and name views so a recycled row skips findViewById().
     */
    public class MenuItemHolder {
        private ImageView iconView;
        private TextView nameView;

        public MenuItemHolder(View view) {
            this.iconView = (ImageView) view.findViewById(R.id.iv_image);
            this.nameView = (TextView) view.findViewById(R.id.tv_content);
        }
    }

}
