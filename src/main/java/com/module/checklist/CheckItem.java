/*
 * Holds one check-list entry's display name and icon resource id; the no-argument constructor
 * leaves them null and 0.
 */
package com.module.checklist;

public class CheckItem {
    private String name;
    private int iconRes;

    public CheckItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public CheckItem() {
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
