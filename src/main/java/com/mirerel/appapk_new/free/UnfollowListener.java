/*
 * Dialog button listener that unfollows the author of SocialDetail's item. It looks the user up by
 * the item's userCode login and hands that profile to a UserActionTask with UnfollowCallback. The
 * button index is ignored.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.tasks.UserActionTask;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.gestor.FollowState;

class UnfollowListener implements DialogInterface.OnClickListener {
    final SocialDetail socialDetail;

    UnfollowListener(final SocialDetail detail) {
        this.socialDetail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        (new UserActionTask(FollowState.UNFOLLOW, new UnfollowCallback(this))).execute(UserView.findByLogin(this.socialDetail.item.userCode).getProfile());
    }
}
