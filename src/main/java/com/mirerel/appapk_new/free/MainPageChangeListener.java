/*
 * Keeps the action bar's selected navigation tab in step with the pager: swiping to page n selects
 * tab n.
 */
package com.mirerel.appapk_new.free;

import android.support.v4.view.ViewPager;

class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    MainPageChangeListener(Main pParent) {
        this.main = pParent;
    }
    final Main main;

    @Override
    public void onPageSelected(int position) {
        main.actionBar.setSelectedNavigationItem(position);
    }
}
