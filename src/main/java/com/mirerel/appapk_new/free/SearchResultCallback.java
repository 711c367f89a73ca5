/*
 * Applies one search page's outcome through the search handler: results replace the adapter items
 * at the stored index, and errors remove the refresh item and send an ERROR message.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.common.ResultCallback;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.MessageType;

import java.util.Vector;

class SearchResultCallback implements ResultCallback {

	final SearchTaskListener parent;
	final int index;

	SearchResultCallback(SearchTaskListener parent, int index) {
		this.parent = parent;
		this.index = index;
	}

	@Override
	public void onResult(Object result) {
		onResultsLoaded((Vector) result);
	}

	@Override
	public void onError(String message) {
		parent.search.handler.post(() -> parent.search.adapter.removeRefreshItem());
		parent.search.handler.sendMessage(AppHelper.createTypedMessage(MessageType.ERROR, message));
	}

	@SuppressWarnings("unchecked")
	public void onResultsLoaded(Vector results) {
		// The handler runs the posted replacement before the following empty message, whose
		// handling calls notifyDataSetChanged.
		parent.search.handler.post(() -> parent.search.adapter.replaceItems(results, index));
		parent.search.handler.sendEmptyMessage(0);
	}
}
