/*
 * Runs the unfollow action once the dialog is confirmed and reports through the cursor adapter's
 * itemListener.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.tasks.UserActionTask;

/*package*/ class UnfollowConfirmListener implements DialogInterface.OnClickListener {
	final UnfollowClickListener parent;

	UnfollowConfirmListener(final UnfollowClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserActionTask actionTask = new UserActionTask(FollowState.UNFOLLOW, parent.adapter.itemListener);
		// The stored user is looked up by the row's itemId and must exist, since getProfile() is
		// called on the result directly.
		actionTask.execute(UserView.findByLogin(parent.user.itemId).getProfile());
	}
}
