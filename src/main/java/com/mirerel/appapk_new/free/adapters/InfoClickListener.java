package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.TweetItem;

/**
 * Shows the tweet's text in an error dialog, using the adapter's context.
 */
class InfoClickListener implements View.OnClickListener {
	final TimelineAdapter fragment;
	final TweetItem user;

	InfoClickListener(final TimelineAdapter fragment, final TweetItem user) {
		this.fragment = fragment;
		this.user = user;
	}

	@Override
	public void onClick(View view) { 
		Dialog.showError(this.fragment.context, this.user.text);		
	}

}
