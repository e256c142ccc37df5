/*
 * Binds the presenter's coupons to item_coupon_msg rows and opens a coupon's URL when its row is
 * tapped. Like the chat adapter, it reads the count and the items from the presenter on each call.
 * It renders the amount as a currency sign at normal size followed by an enlarged number.
 */
package com.module.message.coupon;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Coupon;
import com.app.toast.FastClickListener;
import com.dordabex.message.R;

public class CouponAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private CouponPresenter presenter;
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The position comes from the tag keyed by the view id; getCoupon returns null when it
            // is out of range.
            int position = (int) v.getTag(v.getId());
            Coupon coupon = presenter.getCoupon(position);
            if (coupon != null && !TextUtils.isEmpty(coupon.getUrl())) {
                presenter.navigateTo(coupon.getUrl());
            }
        }
    };


    public CouponAdapter(CouponPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_coupon_msg;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        Coupon coupon = presenter.getCoupon(position);
        if (coupon == null) {
            return;
        }
        holder.setText(R.id.tv_description, coupon.getDescription());
        holder.setText(R.id.tv_title, coupon.getTitle());
        holder.setText(R.id.tv_expired_at_text, coupon.getExpired_at_text());
        holder.setText(R.id.tv_amount, formatAmount(coupon.getAmount()));
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getCoupons().size();
    }


    /**
     * An empty or null amount yields just the sign. For "50" the text is "¥50" and indexOf finds
     * the number at 1, so the span covers indices 1 to 3 and sizes those digits to 40 dp.
     */
    public Spanned formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return new SpannableString("¥");
        }
        String content = "¥" + amount;
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new AbsoluteSizeSpan(40, true), content.indexOf(amount), content.indexOf(amount) + amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }


}
