package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.IntentFactory;
import com.mirerel.appapk_new.free.model.TweetItem;

/* package */class OpenStoreClickListener implements View.OnClickListener {
	final TimelineAdapter fragment;
	final TweetItem user;

	OpenStoreClickListener(final TimelineAdapter fragment, final TweetItem user) {
		this.fragment = fragment;
		this.user = user;
	}

	@Override
	public void onClick(View view) { 
		// Starts a search built from the tweet text.
		fragment.context.startActivity(IntentFactory.searchIntentForTweet(this.fragment.context, this.user.text));
	}

}
