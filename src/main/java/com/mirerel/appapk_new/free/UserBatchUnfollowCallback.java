/*
 * Reports an unfollow task's outcome to ItemListFragment. A message becomes a short toast, and a
 * failure restarts the loader whose id equals listType, with the fragment as its callbacks.
 * Completion, errors and results are ignored.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.Callback;

class UserBatchUnfollowCallback implements Callback
{
    final ItemListFragment fragment;

    UserBatchUnfollowCallback(ItemListFragment fragment1)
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
        // The loader id is the list type.
        fragment.getLoaderManager().restartLoader(fragment.listType,
                null, fragment);
    }

    public void onMessage(String s)
    {
        AppHelper.showShortToast(s);
    }

    public void onResult(String s)
    {
    }
}
