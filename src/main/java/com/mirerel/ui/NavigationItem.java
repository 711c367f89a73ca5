/*
 * A MenuItem subtype that adds no state or behaviour of its own.
 */
package com.mirerel.ui;

/**
 * Entry of the action bar navigation list.
 */
public class NavigationItem extends MenuItem {

    public NavigationItem(String title, int iconRes) {
        super(title, iconRes);
    }

}
