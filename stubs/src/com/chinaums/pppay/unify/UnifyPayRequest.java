// Stand-in for ChinaUMS unify pay (com.chinaums.pppay.unify.UnifyPayRequest): one payment request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    /** "01" WeChat, "04" Alipay mini program. */
    public String payChannel;
    /** The app pay request the server built for the order. */
    public String payData;
}
