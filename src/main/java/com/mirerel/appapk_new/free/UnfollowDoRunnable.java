/*
 * Commits a pending unfollow for ItemListFragment unless the undo bar is already hidden. The bar's
 * visibility is the only flag: when it is GONE nothing is sent. Otherwise the bar is hidden first,
 * so a second run sends nothing.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.ActionType;
import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.tasks.SocialActionTask;
import com.mirerel.appapk_new.free.tasks.UserActionTask;

class UnfollowDoRunnable implements Runnable
{
    /**
     * Gives access to undoBar and listType here, and the callbacks reach the fragment through it.
     */
    final ItemListFragment parent;

    UnfollowDoRunnable(ItemListFragment fragment)
    {
        super();
        parent = fragment;
    }

    public void run()
    {
        if (parent.undoBar.getVisibility() != View.GONE)
        {
            parent.undoBar.setVisibility(View.GONE);
            // List type 0 sends an app UNFOLLOW_DO through SocialActionTask, and type 2 sends a
            // user UNFOLLOW_DO through UserActionTask. Any other type only hides the bar.
            switch(parent.listType)
            {
                case 0:
                    // Both tasks get empty input arrays; each callback gets this runnable.
                    new SocialActionTask(ActionType.UNFOLLOW_DO, new AppUnfollowDoCallback(this)).execute(new AppRecord[0]);
                    break;

                case 2:
                    new UserActionTask(FollowState.UNFOLLOW_DO, new UserUnfollowDoCallback(this)).execute(new UserProfile[0]);
                    break;

                default:
                    break;
            }
        }
    }
}
