/*
 * Mutable holder for one recharge-dialog banner: two text fields, two image addresses and a
 * selection flag, each read and written through a plain getter and setter pair with no checks or
 * conversion.
 */
package com.app.model.protocol.bean;

/**
 * A banner of the recharge dialog.
 */
public class RechargeBanner {
    private String title;
    private String description;
    private String image_url;
    private String icon_url;
    /**
     * A new banner starts unselected (false); the accessors isIs_select and setIs_select keep the
     * field's underscore name, so renaming the field means renaming both.
     */
    private boolean is_select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
