/*
 * Callback CouponPresenter uses to redraw the list and toggle emptiness.
 */
package com.module.message.coupon;

import com.app.result.BaseView;

public interface CouponView extends BaseView {

    public void showEmpty(boolean show);

}
