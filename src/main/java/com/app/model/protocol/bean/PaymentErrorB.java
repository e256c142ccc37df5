/*
 * Holds the error code and text as public fields, and toString renders both as one JSON string.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.JSON;

/**
 * Client-side payment error: the SDK's code and a text for it.
 */
public class PaymentErrorB {
    public String error_code;
    public String error_string;

    /** The payment report's error_msg: both fields as JSON. */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
