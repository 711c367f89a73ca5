/*
 * Shows the user's name in a notice dialog, using the adapter's context, when a UserCursorAdapter
 * row's share button is clicked. It matches UserInfoClickListener but serves the cursor adapter.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.UserRow;

/*package*/class UserShareClickListener implements View.OnClickListener {
	final UserCursorAdapter adapter;
	final UserRow user;
	UserShareClickListener(UserCursorAdapter adapter, UserRow user) {
		this.adapter = adapter;
		this.user = user;
	}
	@Override
	public void onClick(View v) {
		Dialog.showNotice(adapter.context, user.name);
	}	
}
