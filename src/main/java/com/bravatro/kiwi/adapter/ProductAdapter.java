/*
 * Binds products into rows that show the name, an optional tag, a struck-through original price
 * and the current price, and marks the selected product with a check image and the selected state.
 * Tapping a row makes it the single selected product and rebinds the list; getSelectedProduct
 * returns it, or null if none is selected.
 */
package com.bravatro.kiwi.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Product;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

import java.util.List;

public class ProductAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<Product> products;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag stored under the view's id when convert registers
            // the listener.
            int pos = (int) v.getTag(v.getId());
            MLog.i("appdev", "点击位置:" + pos);
            selectProduct(pos);
        }
    };

    public ProductAdapter(List<Product> products) {
        this.products = products;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_product;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        Product product = products.get(position);
        if (TextUtils.isEmpty(product.getTag())) {
            // INVISIBLE keeps the tag's space, so rows line up with or without a tag; the else
            // branch restores visibility on recycled rows.
            holder.setVisibility(R.id.tv_tag, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.tv_tag, View.VISIBLE);
            holder.setText(R.id.tv_tag, product.getTag());
        }
        holder.setText(R.id.tv_name, product.getName());
        // Prices are shown as raw values after the ¥ sign, with no formatting.
        holder.setText(R.id.tv_old_price, "¥" + product.getOriginal_amount());
        holder.setText(R.id.tv_price, "¥" + product.getAmount());
        // setFlags replaces all paint flags, so anti-aliasing is listed again next to the
        // strike-through.
        holder.getTextView(R.id.tv_old_price).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (product.isIs_selected()) {
            holder.setVisibility(R.id.iv_select, View.VISIBLE);
            holder.setSelected(R.id.item_root, true);
        } else {
            holder.setVisibility(R.id.iv_select, View.INVISIBLE);
            holder.setSelected(R.id.item_root, false);
        }
        holder.setItemClickListener(clickListener, position);
    }

    private void selectProduct(int position) {
        // Tapping the already selected product only logs, leaving the list and the views
        // unchanged.
        if (products.get(position).isIs_selected()) {
            MLog.i("appdev", "本来就是选中的 点击位置:" + position);
            return;
        }
        for (int i = 0; i < products.size(); i++) {
            if (i == position) {
                products.get(i).setIs_selected(true);
            } else {
                products.get(i).setIs_selected(false);
            }
        }
        MLog.i("appdev", "更新ui" + position);
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected product, or null when none is selected.
     */
    public Product getSelectedProduct() {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isIs_selected()) {
                return products.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
