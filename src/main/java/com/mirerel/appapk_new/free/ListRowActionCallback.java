/*
 * Callback for an action on a list row in ItemListFragment. A failure either reloads every list or
 * clears the search, depending on the string it carries; messages become toasts.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.events.Callback;

class ListRowActionCallback implements Callback
{
    final ItemListFragment fragment;

    ListRowActionCallback(ItemListFragment fragment1)
    {
        super();
        fragment = fragment1;
    }

    public void onComplete()
    {
    }

    public void onError(int i, String s)
    {
    }

    public void onFailure(int i, String s)
    {
        // A FOLLOW or UNFOLLOW failure string reloads the lists, and any other string clears the
        // search. s must not be null, since equals is called on it.
        if (!s.equals(FollowState.FOLLOW.toString()) &&
                !s.equals(FollowState.UNFOLLOW.toString()))
            fragment.listener.clearSearch();
        else
            fragment.listener.reloadAllLists();
    }

    public void onMessage(String s)
    {
        AppHelper.showShortToast(s);
    }

    public void onResult(String s)
    {
    }
}
