/*
 * Dialog button listener that unfollows the user shown in UserDetail, running a UserActionTask
 * with UserUnfollowCallback on that user's profile. The button index is ignored.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.tasks.UserActionTask;
import com.mirerel.appapk_new.free.gestor.FollowState;

class UserUnfollowListener implements DialogInterface.OnClickListener {

    final UserDetail userDetail;

    UserUnfollowListener(final UserDetail detail) {
        this.userDetail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new UserActionTask(FollowState.UNFOLLOW, new UserUnfollowCallback(this)).execute(this.userDetail.user.getProfile());
    }
}
