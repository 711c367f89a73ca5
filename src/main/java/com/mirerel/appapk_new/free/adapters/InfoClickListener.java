/*
 * Shows a timeline tweet's text in a dialog through Dialog.showError.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.TweetItem;

class InfoClickListener implements View.OnClickListener {
	/**
	 * Supplies the context the dialog opens in.
	 */
	final TimelineAdapter adapter;
	final TweetItem tweet;

	InfoClickListener(final TimelineAdapter adapter, final TweetItem tweet) {
		this.adapter = adapter;
		this.tweet = tweet;
	}

	@Override
	public void onClick(View view) { 
		Dialog.showError(this.adapter.context, this.tweet.text);		
	}

}
