package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.a.a.i;

public class MainPagerAdapter extends i {
    /**
     * Positions 0 to 2; SearchExpandListener names the same three positions.
     */
    private static final int FRAGMENT_COUNT = 3;
    public MainPagerAdapter(Main PParent, FragmentManager fm) {
        super(fm);
        this.main = PParent;
    }
    final Main main;

    @Override
    public Fragment a(int position) {
        // Creates a new fragment for the given position on each call.
        return ItemListFragment.newInstance(position);
    }

    @Override
    public int b() {
        return FRAGMENT_COUNT;
    }
}
