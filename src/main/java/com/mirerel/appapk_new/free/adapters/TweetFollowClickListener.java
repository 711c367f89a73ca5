/*
 * Follow button listener for a TimelineAdapter row. It puts the chosen name into
 * lblalertfolllouser and shows a titled dialog. It passes itself to TweetFollowConfirmListener,
 * which reads the adapter and item back from it.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.TweetItem;

/**
 * Asks for confirmation before following. The dialog names mentionedUser when present, else
 * userName, the same user TweetFollowConfirmListener follows.
 */
class TweetFollowClickListener implements View.OnClickListener 
{
	final TimelineAdapter adapter;
	/**
	 * This is fixed when the listener is built, so the dialog text and the later follow use the
	 * same item.
	 */
	final TweetItem item;
	
	TweetFollowClickListener(TimelineAdapter adapter, TweetItem item){
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) 
	{
		Dialog.createTitledTextDialog(adapter.context, R.string.title_activity_dialog, String.format(adapter.context.getText(R.string.lblalertfolllouser).toString(), item.mentionedUser == null ? item.userName : item.mentionedUser), new TweetFollowConfirmListener(this), null).show();
		
	}}
