/*
 * Reply button listener for a TimelineAdapter row: it opens Dialog from the adapter's context,
 * addressed to the tweet's author.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Intent;
import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.TweetItem;

class TweetCommentClickListener implements View.OnClickListener {
	final TimelineAdapter adapter;
	final TweetItem tweet;

	TweetCommentClickListener(final TimelineAdapter adapter, final TweetItem tweet) {
		this.adapter = adapter;
		this.tweet = tweet;
	}

	@Override
	public void onClick(View view) {
		// Extras shape: DIALOG_TYPE 2, screen name in param1, user code in param5. This is the
		// same shape the user comment listeners send.
		Intent intent = new Intent(adapter.context, Dialog.class);
		intent.putExtra("DIALOG_TYPE", 2); 
		intent.putExtra("param1", tweet.screenName);
		intent.putExtra("param5", tweet.userCode);
		// No result is requested, and no new-task flag is set, so adapter.context must be able to
		// start activities directly.
		adapter.context.startActivity(intent);
	}

}
