/*
 * Button handler for the follow confirmation dialog opened by FollowConfirmClickListener: it
 * starts a FOLLOW UserActionTask that reports to the adapter's itemListener.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.tasks.UserActionTask;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.gestor.FollowState;

class SocialFollowConfirmListener implements DialogInterface.OnClickListener {

    final FollowConfirmClickListener parent;

    SocialFollowConfirmListener(FollowConfirmClickListener parent) {
        this.parent = parent;
    }

    /**
     * whichButton is not checked, so any button given this listener follows. A mentionedUser that
     * is empty but not null is still chosen.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        // Builds the profile from the mentioned user, or the author if none, matching the name
        // shown in the confirmation dialog.
        new UserActionTask(FollowState.FOLLOW, parent.adapter.itemListener).execute(new UserProfile(parent.item.mentionedUser == null ? parent.item.userName : parent.item.mentionedUser));
    }
}
