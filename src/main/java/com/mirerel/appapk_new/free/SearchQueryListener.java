/*
 * Filters the list on the current pager page as the search text changes; submitting adds nothing.
 */
package com.mirerel.appapk_new.free;

import android.text.TextUtils;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    SearchQueryListener(Main PParent) {
        this.main = PParent;
    }

    final Main main;

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so SearchView takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is stored as null, so clearing the box removes the filter.
        main.searchQuery = TextUtils.isEmpty(newText) ? null : newText;
        ItemListFragment f = (ItemListFragment) main.getFragmentManager().findFragmentByTag(main.getFragmentTag(main.viewPager.getCurrentItem()));
        f.applySearchQuery(main.searchQuery);
        return true;
    }
}
