/*
 * Shows the coupon strip, binding each coupon from the presenter into a row with its title,
 * description, status mark and a "¥" amount. Coupons that have not yet expired get a one-second
 * countdown timer that overwrites the expiry label with the remaining time. Timers live in a map
 * keyed by adapter position. They are started in convert and stopped when a row is recycled or
 * cancelAllTimers runs. Tapping a coupon that has a URL hands that URL to the presenter for
 * navigation.
 */
package com.dordabex.person;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Coupon;
import com.app.toast.FastClickListener;
import com.module.person.R;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public class CouponAdapter extends BaseRecyclerAdapter {

    private PersonPresenter presenter;
    /**
     * Holds the running countdown timers keyed by adapter position. Each position has at most one
     * timer, because convert cancels any existing timer before it puts a new one.
     */
    private Hashtable<Integer, CountDownTimer> countDownTimers;


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Routing recycling through releaseHolder stops a row's countdown before the holder is
        // reused for another coupon.
        releaseHolder((BaseViewHolder) holder);
    }

    public CouponAdapter(PersonPresenter presenter) {
        this.presenter = presenter;
        countDownTimers = new Hashtable<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_person_coupon_msg;
    }

    @Override
    public void convert(final BaseViewHolder holder, int position) {
        // getCoupon returns null for a position outside the list, so binding is skipped instead of
        // failing.
        Coupon coupon = presenter.getCoupon(position);
        if (coupon == null) {
            return;
        }
        // The corner mark is shown only for coupons whose status is 0.
        holder.setVisible(R.id.iv_corner_mark, coupon.getStatus() == 0);
        holder.setText(R.id.tv_description, coupon.getDescription());
        holder.setText(R.id.tv_title, coupon.getTitle());
        holder.setText(R.id.tv_expired_at_text, coupon.getExpired_at_text());
        holder.setText(R.id.tv_amount, formatPrice(coupon.getAmount()));
        holder.setItemClickListener(clickListener, position);
        // expired_at is in seconds, so the current time is cut to whole seconds before the
        // difference is scaled back to milliseconds. For example, now = 1,000,000 s and expired_at
        // = 1,003,600 gives 3,600,000 ms.
        long millisInFuture = (coupon.getExpired_at() - System.currentTimeMillis() / 1000) * 1000;
        // A coupon that is already expired, or expires this second, keeps the static expiry text
        // and gets no timer.
        if (millisInFuture > 0) {
            // Rebinding the same position cancels the earlier timer, so two timers never write
            // into one label.
            if (countDownTimers.containsKey(position)) {
                countDownTimers.get(position).cancel();
            }
            // The timer ticks every 1000 ms. Each tick shows the remaining whole seconds formatted
            // by TimeUtil, so 90,500 ms left is shown from 90 seconds.
            countDownTimers.put(position, new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (holder.findView(R.id.tv_expired_at_text) != null) {
                        // The update is posted to the label's message queue, so the text change
                        // runs on the UI thread.
                        holder.findView(R.id.tv_expired_at_text).post(new Runnable() {
                            @Override
                            public void run() {
                                holder.setText(R.id.tv_expired_at_text, TimeUtil.formatDurationText(millisUntilFinished / 1000, ""));
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {
                }
            });
            countDownTimers.get(position).start();
        }

    }


    /**
     * The base class's recycle handling runs first. The timer is then looked up by the holder's
     * position field.
     */
    public void releaseHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // The timer is removed from the map and cancelled, so it stops running.
        CountDownTimer timer = countDownTimers.remove(holder.position);
        if (timer != null) {
            timer.cancel();
        }
    }


    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            // The row's position is read back from the tag stored on the view under its own id. A
            // coupon with no URL ignores the tap.
            int position = (int) view.getTag(view.getId());
            Coupon coupon = presenter.getCoupon(position);
            if (coupon == null || TextUtils.isEmpty(coupon.getUrl())) {
                return;
            }
            presenter.navigateTo(coupon.getUrl());
        }
    };

    /**
     * Called when the screen pauses or is hidden. Clearing the map lets the next bind start fresh
     * timers. Cancelled timers can't be restarted.
     */
    public void cancelAllTimers() {
        if (countDownTimers == null) {
            return;
        }
        Enumeration<CountDownTimer> timerEnumeration = countDownTimers.elements();
        while (timerEnumeration.hasMoreElements()) {
            timerEnumeration.nextElement().cancel();
        }
        countDownTimers.clear();
    }

    @Override
    public int getItemCount() {
        // A null coupon list counts as zero rows.
        return presenter.getCoupons() == null ? 0 : presenter.getCoupons().size();
    }

    /**
     * Only the amount digits are enlarged to 26 dp, and the "¥" keeps the default size. For "12.5"
     * the text is "¥12.5" and the span covers indexes 1 to 5. An empty or null amount yields just
     * "¥".
     */
    public Spanned formatPrice(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return new SpannableString("¥");
        }
        String priceStr = "¥" + amount;
        SpannableString spannableString = new SpannableString(priceStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(26, true);
        spannableString.setSpan(sizeSpan, priceStr.indexOf(amount),
                priceStr.indexOf(amount) + amount.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
