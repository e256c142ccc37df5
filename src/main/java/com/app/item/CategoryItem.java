/*
 * Plain data for one row of a category list. Either constructor sets the title and colour; the
 * user link is optional.
 */
package com.app.item;

import com.app.model.protocol.bean.User;

/**
 * One row of SelectCategoryDialog: a title in a colour, optionally tied to a user.
 */
public class CategoryItem {
    private String title;
    private int textColor = -1;
    private String tip;
    private int imageResId = -1;
    /**
     * Null when the two-argument constructor is used.
     */
    private User user;

    public CategoryItem(String title, int textColor) {
        this.title = title;
        this.textColor = textColor;
    }

    public CategoryItem(String title, int textColor, User user) {
        // Chains to the two-argument constructor, so title and colour are set the same way in
        // both.
        this(title, textColor);
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Small text after the title; empty hides it.
     */
    public String getTip() {
        return tip;
    }

    /**
     * Icon before the title; -1 shows none.
     */
    public int getImageResId() {
        return imageResId;
    }

    public User getUser() {
        return user;
    }
}
