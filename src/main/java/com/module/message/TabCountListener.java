package com.module.message;

/**
 * 消息中心各页签的未读数变化
 */
public interface TabCountListener {
    /**
     * @param type  页签: "system" 系统通知, "coupon" 优惠券
     * @param count 数量
     */
    void onCountChanged(String type, int count);
}
