/*
 * Search task callback that shows messages as toasts, flags the search for reload on failure, and
 * on onError starts a search for the query with the message parsed as an int, passing errorCode as
 * the index for SearchResultCallback.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.DataHelper;
import com.mirerel.events.Callback;

class SearchTaskListener implements Callback {

	final Search search;

	SearchTaskListener(Search search) {
		this.search = search;
	}

	@Override
	public void onResult(String result) {
	}

	@Override
	public void onFailure(int code, String error) {
		search.reloadContext = true;
	}

	@Override
	public void onMessage(String message) {
		AppHelper.showShortToast(message);
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onError(int errorCode, String message) {
		DataHelper.startAppSearch(search.query,Integer.parseInt(message),new SearchResultCallback(this,errorCode));
	}
}
