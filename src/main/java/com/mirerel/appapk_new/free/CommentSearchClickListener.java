/*
 * Click handler that turns text captured at construction into a search: it opens the Search
 * activity with that text as the query and closes the activity that hosts the comment fragment.
 */
package com.mirerel.appapk_new.free;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

/* package */class CommentSearchClickListener implements View.OnClickListener {

	final CommentFragment fragment;
	final String text;

	CommentSearchClickListener(final CommentFragment fragment, final String text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		// Searches with the given text as the query, then finishes the host activity, so Back does
		// not return to the form.
		Intent intent = new Intent(fragment.getActivity(), Search.class);
		intent.setAction(Intent.ACTION_SEARCH);
		// SearchManager.QUERY is the key "query", which Search reads with getStringExtra in
		// onCreate.
		intent.putExtra(SearchManager.QUERY, text);
		fragment.getActivity().startActivity(intent);
		fragment.getActivity().finish(); 
	}

}
