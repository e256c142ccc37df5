/*
 * Mutable state for one in-call menu button: its name, a selected flag and the image resource
 * shown. The menu adapter flips the flag on each tap and swaps the resource to match it.
 */
package com.dordabex.fakecall;

public class FakeCallMenuItem {
    private boolean selected;
    private String name;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    private int iconRes;

    public FakeCallMenuItem(boolean isSelected, String name, int iconRes) {
        this.selected = isSelected;
        this.name = name;
        this.iconRes = iconRes;
    }
    public FakeCallMenuItem() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}
