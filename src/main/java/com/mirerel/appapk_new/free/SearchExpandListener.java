/*
 * Freezes pager swiping while the search view is expanded and restores it on collapse, logging
 * which list is searched.
 */
package com.mirerel.appapk_new.free;

import android.view.MenuItem;

import com.mirerel.appapk_new.free.gestor.AppController;

class SearchExpandListener implements MenuItem.OnActionExpandListener {

    SearchExpandListener(Main PParent) {
        this.main = PParent;
    }

    final Main main;

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        main.viewPager.setDisablePager(false);
        // Returning true lets the collapse happen; false would keep the view open.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Page 0 logs SearchApp, page 1 logs SearchSocial, and any other page logs SearchUser.
        String sec = main.viewPager.getCurrentItem() == 0? "SearchApp" : main.viewPager.getCurrentItem() == 1? "SearchSocial" : "SearchUser";
        AppController.logClassMessage(Main.class, sec);
        main.viewPager.setDisablePager(true);
        return true;
    }
}
