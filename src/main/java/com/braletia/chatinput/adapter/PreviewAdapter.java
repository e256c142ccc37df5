/*
 * RecyclerView adapter that shows each string in a preview row's tv_item text view. All rows share
 * one click listener, set through setOnItemClickListener and attached to tv_item on every bind.
 * The listener receives only the clicked view.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;
import com.braletia.shape.AnsenTextView;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

    private List<String> items;
    private Context context;
    private View.OnClickListener itemClickListener;

    public PreviewAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_preview_item, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        String item = items.get(position);
        // findViewById runs on each bind, because the holder keeps no view references.
        AnsenTextView tvItem = holder.itemView.findViewById(R.id.tv_item);
        tvItem.setText(item);
        // The listener field is read at bind time. Rows bound before setOnItemClickListener keep
        // the earlier value, which may be null, until they are bound again.
        holder.itemView.findViewById(R.id.tv_item).setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public PreviewViewHolder(View itemView) {
            super(itemView);
        }
    }
}
