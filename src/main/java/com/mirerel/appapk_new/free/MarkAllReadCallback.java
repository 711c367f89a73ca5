/*
 * Callback for the mark-all-read action started by MarkAllReadConfirmListener. A message becomes a
 * toast. A failure clears Main's search query and applies the cleared query to the list fragment
 * on the visible page, which it reaches through the listener's main field.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.Callback;

/**
 * Only onMessage and onFailure react; the other callbacks do nothing.
 */
class MarkAllReadCallback implements Callback {

    MarkAllReadCallback(MarkAllReadConfirmListener pParent) {
        this.outer = pParent;
    }

    final MarkAllReadConfirmListener outer;

    @Override
    public void onMessage(String message) {
        AppHelper.showShortToast(message);

    }

    @Override
    public void onResult(String data) {

    }

    @Override
    public void onFailure(int errorType, String message) {
        // This stores "" where SearchQueryListener stores null for an empty query.
        outer.main.searchQuery = ""; // clear the search field
        // Reapplies the query to the fragment on the current page, which must exist under its tag.
        ItemListFragment f = (ItemListFragment) outer.main.getFragmentManager().findFragmentByTag(
                outer.main.getFragmentTag(outer.main.viewPager.getCurrentItem()));
        // The visible list is searched again with the empty query; fragments on other pages are
        // not updated by this call.
        f.applySearchQuery(outer.main.searchQuery);

    }

    @Override
    public void onError(int errorType, String message) {

    }

    @Override
    public void onComplete() {

    }
}
