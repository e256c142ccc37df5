/*
 * Holds a web-started payment in public mutable fields that one constructor fills.
 */
package com.app.model.form;

/**
 * A payment started from a web page: the page url, the pay type (weixin_sdk, alipay_sdk, ...),
 * the order and its amount. showTip shows the result to the user.
 */
public class PayForm extends Form {
	public String url;
	public String payType;
	public String orderId;
	public double amount;
	/**
	 * The constructor never sets this flag, so callers switch it off by assigning the field
	 * afterwards.
	 */
	public boolean showTip = true;

	public PayForm(String url, String payType, String orderId, double amount) {
		this.url = url;
		this.payType = payType;
		this.orderId = orderId;
		this.amount = amount;
	}
}
