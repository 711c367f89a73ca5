/*
 * Asks for confirmation before unfollowing a user from a UserCursorAdapter row. The dialog shows
 * the lblalertunfolllouser text with the user's name inserted, and confirming passes control to
 * UnfollowConfirmListener, which reads this listener's adapter and user.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.UserRow;

/*package*/ class UnfollowClickListener implements View.OnClickListener{
	final UserCursorAdapter adapter;
	final UserRow user;

	UnfollowClickListener(UserCursorAdapter adapter, UserRow user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Dialog.createTitledTextDialog(adapter.context, 
				R.string.title_activity_dialog, 
				String.format(adapter.context.getText(R.string.lblalertunfolllouser).toString(), user.name), 
				new UnfollowConfirmListener(this),
				null
		).show();
		
	}
}
