/*
 * Click handler for a timeline row. It keeps the TimelineAdapter only for its context and the
 * TweetItem for its text, and both are fixed when the listener is created.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.IntentFactory;
import com.mirerel.appapk_new.free.model.TweetItem;

/* package */class OpenStoreClickListener implements View.OnClickListener {
	final TimelineAdapter adapter;
	final TweetItem tweet;

	OpenStoreClickListener(final TimelineAdapter adapter, final TweetItem tweet) {
		this.adapter = adapter;
		this.tweet = tweet;
	}

	@Override
	public void onClick(View view) { 
		// Starts a search built from the tweet text.
		adapter.context.startActivity(IntentFactory.searchIntentForTweet(this.adapter.context, this.tweet.text));
	}

}
