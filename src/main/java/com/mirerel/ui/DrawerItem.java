/*
 * Adds no behaviour: the title and icon resource go straight to MenuItem.
 */
package com.mirerel.ui;

/**
 * Entry of the left drawer menu.
 */
public class DrawerItem extends MenuItem {

    public DrawerItem(String title, int iconRes) {
        super(title, iconRes);
    }

}
