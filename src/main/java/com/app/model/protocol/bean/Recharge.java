/*
 * Holds the paywall's content and which form to show it in. recharge_type selects one of three
 * forms through isRechargeNormalWeb, isRechargeAppPopup and isRechargeWeb. The other fields are
 * whatever that form needs, from a URL and text to buttons, banners, products and payment
 * channels. Any list may be null rather than empty when the data leaves it out.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * Paywall data. recharge_type picks the dialog: normal_web (web-style dialog), app_popup (product dialog) or web (open recharge_url).
 */
public class Recharge {
    /**
     * Compared exactly and case-sensitively. Null, or any value other than normal_web, app_popup
     * and web, makes all three checks false, so callers need a fallback.
     */
    private String recharge_type;
    private String recharge_url;
    private String icon;
    private String content;
    private List<Button> buttons;
    private String description;
    /**
     * Kept as raw text; nothing here reads or converts it.
     */
    private String fee_fr;
    /**
     * Null when absent; otherwise a name with its url.
     */
    private FreeExperience free_experience;
    private List<RechargeBanner> banners;
    private List<Product> products;
    private List<PaymentChannel> payment_channels;

    public String getRecharge_type() {
        return recharge_type;
    }

    public void setRecharge_type(String recharge_type) {
        this.recharge_type = recharge_type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFee_fr() {
        return fee_fr;
    }

    public void setFee_fr(String fee_fr) {
        this.fee_fr = fee_fr;
    }

    public FreeExperience getFree_experience() {
        return free_experience;
    }

    public void setFree_experience(FreeExperience free_experience) {
        this.free_experience = free_experience;
    }

    public List<RechargeBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<RechargeBanner> banners) {
        this.banners = banners;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<PaymentChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PaymentChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }

    /**
     * serialize = false on the three checks keeps them out of JSON written from a Recharge, so
     * only recharge_type itself is sent.
     */
    @JSONField(serialize = false)
    public boolean isRechargeNormalWeb() {
        return "normal_web".equals(recharge_type);
    }

    @JSONField(serialize = false)
    public boolean isRechargeAppPopup() {
        return "app_popup".equals(recharge_type);
    }

    @JSONField(serialize = false)
    public boolean isRechargeWeb() {
        return "web".equals(recharge_type);
    }

    /**
     * A static nested class, so it needs no Recharge instance to exist.
     */
    public static class FreeExperience {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
