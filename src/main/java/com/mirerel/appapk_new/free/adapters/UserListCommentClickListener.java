/*
 * Comment button listener for a UserListAdapter row: it opens a type 2 Dialog addressed to the
 * row's user from the adapter's context.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Intent;
import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.UserRow;

/*package*/class UserListCommentClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final UserRow user;
	UserListCommentClickListener(UserListAdapter adapter, UserRow user) {
		this.adapter = adapter;
		this.user = user;
	}
	@Override
	public void onClick(View v) {
		// Same extras as UserCommentClickListener: login in param1, itemId in param5.
		Intent intent = new Intent(adapter.context, Dialog.class);
		intent.putExtra("DIALOG_TYPE", 2); 
		intent.putExtra("param1", user.login);
		intent.putExtra("param5", user.itemId);
		// No result is requested, so the list is not told when the dialog closes.
		adapter.context.startActivity(intent);
	}	
}
