/*
 * Dialog button handler set by UnfollowConfirmClickListener: it reads the adapter and item through
 * that parent and starts an UNFOLLOW UserActionTask.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.tasks.UserActionTask;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.gestor.FollowState;

class SocialUnfollowConfirmListener implements DialogInterface.OnClickListener {

        final UnfollowConfirmClickListener parent;

        SocialUnfollowConfirmListener(UnfollowConfirmClickListener parent) {
            this.parent = parent;
        }

        /**
         * whichButton is ignored, so any button wired to this listener unfollows.
         */
        public void onClick(DialogInterface dialog, int whichButton) {
            // Unfollows the profile of the user found by login from userCode, reporting to the
            // adapter's item listener.
            new UserActionTask(FollowState.UNFOLLOW, parent.adapter.itemListener).execute(UserView.findByLogin(parent.item.userCode).getProfile());
        }
}
