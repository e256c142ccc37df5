/*
 * Describes one paywall product with id, name, tag, price, original price and a selection flag;
 * Recharge holds a list of these.
 */
package com.app.model.protocol.bean;

/**
 * A product of the recharge dialog.
 */
public class Product {
    private String id;
    private String name;
    private String tag;
    /**
     * Both prices are text, so they are shown as sent and no sums or comparisons are done on them
     * here.
     */
    private String amount;
    private String original_amount;
    /**
     * Reads as false by default; nothing here keeps only one product selected.
     */
    private boolean is_selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
