/*
 * Data listener for an app detail screen that reacts only to messages, showing each as a short
 * toast; completion, results, errors and failures are ignored.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.DataListener;

class AppDetailErrorListener implements DataListener {

	final AppDetail detail;

	AppDetailErrorListener(AppDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onResult(String result) {
	}

	@Override
	public void onMessage(String error) {
		AppHelper.showShortToast(error);
	}

	@Override
	public void onError(int resultCode, String message) {
	}

	@Override
	public void onFailure(int errorCode, String message) {
	}
}
