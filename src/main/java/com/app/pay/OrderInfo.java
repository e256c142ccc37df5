/*
 * Mutable order description that OrderSigner.buildParams copies into the payment request; no field
 * is validated or formatted here.
 */
package com.app.pay;

/**
 * 支付宝订单信息
 */
public class OrderInfo {
    /**
     * Kept as a string and sent verbatim as total_amount, so it has to be in its final textual
     * form already, for example "0.01".
     */
    private String amount;
    /**
     * Sent as out_trade_no; productName and seller likewise become subject and seller_id inside
     * biz_content.
     */
    private String paymentNo;
    private String productName;
    /**
     * Copied to notify_url; when null, the key is left out of both the signed string and the
     * query, because OrderSigner.join skips null values.
     */
    private String notifyUrl;
    private String partner;
    private String seller;
    private String secretKey;
    private String publicKey;
    private String appId;
    /**
     * true selects sign_type "RSA2" and false "RSA"; signParams needs the same flag so the
     * signature algorithm matches the declared type.
     */
    private boolean rsa2;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isRsa2() {
        return rsa2;
    }

    public void setRsa2(boolean rsa2) {
        this.rsa2 = rsa2;
    }
}
