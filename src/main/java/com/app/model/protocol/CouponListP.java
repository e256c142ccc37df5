/*
 * The coupons of one page and an unread count, filled by fastjson through the setters; an absent
 * list stays null and an absent count stays 0.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Coupon;
import java.util.List;

/**
 * A page of coupons with the total number of unread ones.
 */
public class CouponListP extends BaseProtocol {
    private List<Coupon> coupons;
    private int total_unread_num;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public int getTotal_unread_num() {
        return total_unread_num;
    }

    public void setTotal_unread_num(int total_unread_num) {
        this.total_unread_num = total_unread_num;
    }
}
