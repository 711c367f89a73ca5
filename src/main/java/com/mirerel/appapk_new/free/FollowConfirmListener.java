/*
 * On confirmation, runs a FOLLOW user action task for the social detail's item, with a
 * FollowTaskListener receiving the task's progress and outcome callbacks.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.tasks.UserActionTask;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.gestor.FollowState;

class FollowConfirmListener implements DialogInterface.OnClickListener {

	final SocialDetail detail;

	FollowConfirmListener(SocialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The listener keeps this object so its callbacks can reach the detail activity through
		// parent.detail.
		UserActionTask registerTask = new UserActionTask(FollowState.FOLLOW, new FollowTaskListener(
				this));
		// Uses mentionedUser when it is set, otherwise item.screenName.
		registerTask.execute(new UserProfile(detail.item.mentionedUser == null ? detail.item.screenName
				: detail.item.mentionedUser));
	}
}
