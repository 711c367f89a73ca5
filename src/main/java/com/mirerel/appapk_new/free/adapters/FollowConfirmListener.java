/*
 * Runs the follow action once the dialog is confirmed and reports through the list adapter's
 * itemListener.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.tasks.UserActionTask;

/*package*/class FollowConfirmListener implements DialogInterface.OnClickListener {
	final FollowClickListener parent;

	FollowConfirmListener(FollowClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked. The task gets the profile of a UserView wrapped
		// around a new UserProfile made from the row's login.
		UserActionTask actionTask = new UserActionTask(FollowState.FOLLOW, parent.adapter.itemListener);
		actionTask.execute(new UserView(new UserProfile(parent.user.login)).getProfile());
	}
}
