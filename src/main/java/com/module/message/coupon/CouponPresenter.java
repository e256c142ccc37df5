/*
 * Keeps the coupon tab's list, filling it from server requests and from pushed "coupon" messages.
 * The constructor subscribes to MessageManager and onDestroy unsubscribes. In between, refresh
 * fetches the list, and the callback replaces or extends the shared coupons list before updating
 * the view through requestDataFinish and showEmpty.
 */
package com.module.message.coupon;

import android.os.Handler;

import com.app.controller.ChatController;
import com.app.controller.Controllers;
import com.app.message.ChatListener;
import com.app.message.MessageManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CouponListP;
import com.app.model.protocol.bean.Coupon;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponPresenter extends BaseProtocolPresenter implements ChatListener {

    private CouponView view;

    private List<Coupon> coupons;
    private CouponListP couponList;

    /**
     * Resets to total_unread_num on each load and grows with pushes, so 3 from the server plus a
     * push of 2 gives 5.
     */
    private int totalCount = 0;

    private ChatController controller7;

    public CouponPresenter(CouponView chatView) {
        view = chatView;
        coupons = new ArrayList<Coupon>();
        couponList = new CouponListP();
        controller7 = Controllers.chat();
        MessageManager.getInstance().subscribe(getClass(), "coupon", false, this);
    }

    /* ******************************** 功能函数****************************************** */
    public void refresh() {
        // Nulling the coupons on the request object marks this as a refresh; the callback sees
        // null there and clears the visible list before adding results.
        couponList.setCoupons(null);
        controller7.getCouponList(couponList, listCallback);
    }


    public void loadMore() {
        // When the last page is already loaded, only the loading indicator is dismissed.
        if (couponList.isLastPaged()) {
            finishLoadingDelayed();
        }
    }

    public void finishLoadingDelayed() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                view.requestDataFinish();// 此处需要延迟一下
            }
        }, 200);
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public Coupon getCoupon(int position) {
        if (coupons != null && position >= 0 && position < coupons.size()) {
            return coupons.get(position);
        }
        return null;
    }


    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onMessages(String type, List messages) {
        if ("coupon".equals(type)) {
            // Pushed coupons are inserted at the front, ahead of those loaded from the server.
            coupons.addAll(0, messages);
            totalCount += messages.size();
            view.showEmpty(coupons.isEmpty());
        }
    }

    @Override
    public void onStatusChanged(int code) {

    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unsubscribe(getClass());
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before refresh
     * can use it.
     */
    private RequestDataCallback<CouponListP> listCallback = new RequestDataCallback() {

        @Override
        public void dataCallback(Object object) {
            onCouponListLoaded((CouponListP) object);
        }

        private void onCouponListLoaded(CouponListP chatList) {
            // Loading indicators end first, whatever the outcome.
            view.requestDataFinish();
            if (checkProtocol(chatList, true)) {
                if (chatList.getError() == 0) {
                    if (couponList.getCoupons() == null) {
                        coupons.clear();
                    }
                    couponList = chatList;
                    totalCount = couponList.getTotal_unread_num();
                    if (chatList.getCoupons() != null) {
                        coupons.addAll(chatList.getCoupons());
                    }
                    view.showEmpty(coupons.isEmpty());
                } else {
                    view.showToast(chatList.getError_reason());
                }
            }
        }
    };
}
