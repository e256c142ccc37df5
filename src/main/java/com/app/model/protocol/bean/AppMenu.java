/*
 * Holds the display fields of a menu entry as plain strings with getters and setters and no logic.
 * Every field starts null until set, so code that renders an entry must cope with any of them
 * missing.
 */
package com.app.model.protocol.bean;

/**
 * One entry of the profile menu.
 */
public class AppMenu {
    /**
     * Nothing here checks the title for null or empty.
     */
    private String title;
    private String icon_url;
    /**
     * Kept as raw text; nothing here parses or checks it.
     */
    private String url;
    private String tip;
    /**
     * The three right_ fields form one group, and each is set on its own and may stay null while
     * the others are filled.
     */
    private String right_content;
    private String right_color;
    private String right_icon_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getRight_content() {
        return right_content;
    }

    public void setRight_content(String right_content) {
        this.right_content = right_content;
    }

    public String getRight_color() {
        return right_color;
    }

    public void setRight_color(String right_color) {
        this.right_color = right_color;
    }

    public String getRight_icon_url() {
        return right_icon_url;
    }

    public void setRight_icon_url(String right_icon_url) {
        this.right_icon_url = right_icon_url;
    }
}
