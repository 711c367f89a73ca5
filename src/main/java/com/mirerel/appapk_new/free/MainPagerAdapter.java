/*
 * Supplies Main's pager with three pages, each a new ItemListFragment created for its position.
 */
package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Pages 0, 1 and 2 are logged by SearchExpandListener as app, social and user searches.
     */
    private static final int FRAGMENT_COUNT = 3;
    public MainPagerAdapter(Main PParent, FragmentManager fm) {
        super(fm);
        this.main = PParent;
    }
    final Main main;

    @Override
    public Fragment getItem(int position) {
        return ItemListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }
}
