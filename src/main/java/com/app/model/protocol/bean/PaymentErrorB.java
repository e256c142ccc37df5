package com.app.model.protocol.bean;

/**
 * Client-side payment error: the SDK's code and a text for it.
 */
public class PaymentErrorB {
    public String error_code;
    public String error_string;
}
