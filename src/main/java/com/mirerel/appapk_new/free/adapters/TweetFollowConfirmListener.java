/*
 * Confirm handler for the dialog from TweetFollowClickListener: it reaches the adapter and tweet
 * through that listener and starts a FOLLOW UserActionTask for a profile built from a name.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.appapk_new.free.tasks.UserActionTask;

class TweetFollowConfirmListener implements DialogInterface.OnClickListener {
	final TweetFollowClickListener parentListener;

	TweetFollowConfirmListener(TweetFollowClickListener parentListener) {
		this.parentListener = parentListener;
	}

	/**
	 * Follows the mentioned user if any, else the author, and reports through the adapter's item
	 * listener.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserActionTask userAction = new UserActionTask(FollowState.FOLLOW, this.parentListener.adapter.itemListener);
		// This applies the same null test as the dialog text, so the user followed is the one
		// named there. A mentionedUser that is empty but not null is still chosen.
		userAction.execute(new UserProfile(this.parentListener.item.mentionedUser == null ? this.parentListener.item.userName : this.parentListener.item.mentionedUser));
	}
}
