/*
 * Ties the navigation drawer to the action bar icon for Main. Each time the drawer opens or
 * closes, Main's options menu is invalidated so it is rebuilt for the new drawer state.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerToggle  extends ActionBarDrawerToggle {

    MainDrawerToggle(Main PParent, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        // Main is stored separately from the activity argument and is the one used for menu
        // invalidation.
        this.main = PParent;
    }

    final Main main;
    @Override
    public void onDrawerOpened(View drawerView) {
        main.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        main.invalidateOptionsMenu();
    }
}
