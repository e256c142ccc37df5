/*
 * List adapter for the chat input's extra options, where each MoreItem supplies an icon resource
 * and a label shown in an item_chat_input_more row. Rows are recycled. The icon and label views
 * are looked up once and kept in a holder stored in the view tag.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinput.R;
import com.braletia.chatinput.model.MoreItem;

import java.util.List;

public class MoreAdapter extends BaseAdapter {

    private List<MoreItem> items;
    private LayoutInflater inflater;

    public MoreAdapter(Context context, List<MoreItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreViewHolder holder;
        // Only a newly inflated row builds a holder; a recycled row gets its holder back from the
        // tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_input_more, null);
            holder = new MoreViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoreViewHolder) convertView.getTag();
        }
        // Every bind sets both the icon and the label, so a recycled row never shows the previous
        // item.
        MoreItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.label.setText(item.getLabel());
        return convertView;
    }

    public class MoreViewHolder {
        private ImageView icon;
        private TextView label;

        public MoreViewHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.iv_image);
            label = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
