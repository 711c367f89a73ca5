/*
 * Asks for confirmation before following a user from a UserListAdapter row. The dialog shows the
 * lblalertfolllouser text with the user's name inserted, and confirming hands off to
 * FollowConfirmListener, which reads this listener's adapter and user.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.UserRow;

/*package*/class FollowClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final UserRow user;

	FollowClickListener(UserListAdapter adapter, UserRow user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Dialog.createTitledTextDialog(adapter.context, 
				R.string.title_activity_dialog, 
				String.format(adapter.context.getText(R.string.lblalertfolllouser).toString(), user.name), 
				new FollowConfirmListener(this),
				null
		).show();
		
	}
}
