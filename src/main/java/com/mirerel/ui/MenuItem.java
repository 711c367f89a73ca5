/*
 * Holds a menu entry's title and icon resource id; the title can be replaced after construction
 * while the icon stays fixed.
 */
package com.mirerel.ui;

/**
 * Title and icon resource of a menu entry.
 */
public class MenuItem {
    private String title;
    private int iconRes;

    public MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

}
