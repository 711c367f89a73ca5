/*
 * Callback for the final unfollow step run by UnfollowDoRunnable. On failure it reaches the list
 * host through the runnable's parent and reloads all lists; messages become short toasts, and
 * everything else is ignored.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.Callback;

class AppUnfollowDoCallback implements Callback
{
    final UnfollowDoRunnable parent;

    AppUnfollowDoCallback(UnfollowDoRunnable runnable)
    {
        super();
        parent = runnable;
    }

    public void onComplete()
    {
    }

    public void onError(int i, String s)
    {
    }

    public void onFailure(int i, String s)
    {
        parent.parent.listener.reloadAllLists();
    }

    public void onMessage(String s)
    {
        AppHelper.showShortToast(s);
    }

    public void onResult(String s)
    {
    }
}
