/*
 * Callback for the follow task that drives the detail activity's indeterminate progress:
 * completion turns it on, a message turns it off and shows a toast, and a failure turns it off,
 * flags the detail for reload and finishes it.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.Callback;

class FollowTaskListener implements Callback {

	final FollowConfirmListener parent;

	FollowTaskListener(FollowConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(String result) {
	}

	@Override
	public void onFailure(int code, String error) {
		parent.detail.setProgressBarIndeterminateVisibility(false);
		parent.detail.reloadContext = true;
		parent.detail.finish();
	}

	@Override
	public void onMessage(String message) {
		parent.detail.setProgressBarIndeterminateVisibility(false);
		AppHelper.showShortToast(message);
	}

	@Override
	public void onComplete() {
		parent.detail.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void onError(int errorCode, String message) {
	}
}
