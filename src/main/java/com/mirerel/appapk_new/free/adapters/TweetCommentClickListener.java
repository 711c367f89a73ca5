package com.mirerel.appapk_new.free.adapters;

import android.content.Intent;
import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.TweetItem;

class TweetCommentClickListener implements View.OnClickListener {
	final TimelineAdapter fragment;
	final TweetItem user;

	TweetCommentClickListener(final TimelineAdapter fragment, final TweetItem user) {
		this.fragment = fragment;
		this.user = user;
	}

	@Override
	public void onClick(View view) {
		// Extras shape: DIALOG_TYPE 2, screen name in param1, user code in param5. This is the
		// same shape the user comment listeners send.
		Intent intent = new Intent(fragment.context, Dialog.class);
		intent.putExtra("DIALOG_TYPE", 2); 
		intent.putExtra("param1", user.screenName);
		intent.putExtra("param5", user.userCode);
		fragment.context.startActivity(intent);
	}

}
