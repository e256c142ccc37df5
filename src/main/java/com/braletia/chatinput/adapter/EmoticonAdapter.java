/*
 * Grid adapter for one emoticon page. It shows each emoticon's bitmap, loaded through
 * EmoticonLoader, and adds a delete icon in one extra cell after the list. Cell views are recycled
 * through a holder kept in the view tag.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braletia.chatinput.R;
import com.braletia.chatinput.model.Emoticon;
import com.braletia.chatinput.util.EmoticonLoader;

import java.util.List;

public class EmoticonAdapter extends BaseAdapter {

    private Context context;
    private List<Emoticon> emoticons;

    public EmoticonAdapter(Context context, List<Emoticon> emoticons) {
        this.context = context;
        this.emoticons = emoticons;
    }

    // One extra cell for the delete button
    @Override
    public int getCount() {
        return emoticons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmoticonViewHolder holder = null;
        // A fresh view gets its holder once, and a recycled view reuses the holder from its tag,
        // so findViewById runs only on inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoticon, null);
            holder = new EmoticonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmoticonViewHolder) convertView.getTag();
        }
        // The position equal to the list size is the delete cell, and EmoticonLayout treats a
        // click there as delete.
        if (position == emoticons.size()) {
            holder.image.setImageResource(R.mipmap.icon_emoticon_delete);
        } else {
            Emoticon emoticon = emoticons.get(position);
            // Null entries and blank padding entries leave the ImageView as it is. The bitmap is
            // decoded again on every bind, with no caching in this adapter.
            if (emoticon != null && !TextUtils.isEmpty(emoticon.getFile())) {
                Bitmap bitmap = EmoticonLoader.loadBitmap(context, emoticon.getFile());
                holder.image.setImageBitmap(bitmap);
            }
        }
        return convertView;
    }

    /**
     * Keeps the cell's ImageView so that binding does not search the view tree each time.
     */
    public class EmoticonViewHolder {
        private ImageView image;

        public EmoticonViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
