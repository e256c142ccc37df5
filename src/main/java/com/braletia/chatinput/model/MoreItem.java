/*
 * Immutable entry of the "more" panel: a string key and two int values for icon and label, all set
 * once in the constructor.
 */
package com.braletia.chatinput.model;

/**
 * "更多"面板中的一项: 标识、图标和文字
 */
public class MoreItem {
    private String key;
    private int icon;
    private int label;

    public MoreItem(String key, int icon, int label) {
        this.key = key;
        this.icon = icon;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public int getIcon() {
        return icon;
    }

    public int getLabel() {
        return label;
    }
}
