/*
 * DataListener for an unfollow undo from ItemListFragment. A message is logged under
 * ItemListFragment, shown as a toast and then reloads all lists, and a failure also reloads them;
 * completion, errors and results do nothing.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.DataListener;
import com.mirerel.c.AppLogger;

class AppUnfollowUndoCallback implements DataListener
{
    final ItemListFragment fragment;

    AppUnfollowUndoCallback(ItemListFragment itemlistfragment)
    {
        super();
        fragment = itemlistfragment;
    }

    public void onComplete()
    {
    }

    public void onError(int i, String s)
    {
    }

    public void onResult(String s)
    {
    }

    public void onFailure(int i, String s)
    {
        fragment.listener.reloadAllLists();
    }

    public void onMessage(String s)
    {
        AppLogger.logDebug(ItemListFragment.class, s);
        AppHelper.showShortToast(s);
        fragment.listener.reloadAllLists();
    }
}
