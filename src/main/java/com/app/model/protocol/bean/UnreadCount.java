/*
 * Wraps one unread total; total_num stays 0 when it is never set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Number of unread messages.
 */
public class UnreadCount extends BaseProtocol {
    private int total_num;

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
