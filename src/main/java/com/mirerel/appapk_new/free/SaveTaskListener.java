/*
 * Callback for the profile save task that drives the host activity's indeterminate progress:
 * completion turns it on, a message turns it off and shows a toast, and a failure finishes the
 * activity. Each step catches exceptions and logs them under ProfileDetail, for example when
 * getActivity returns null after the fragment is detached.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.Callback;
import com.mirerel.c.AppLogger;

class SaveTaskListener implements Callback {

	final SaveClickListener parent;

	SaveTaskListener(SaveClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(String result) {
	}

	@Override
	public void onFailure(int code, String message) {
		try {
			parent.fragment.getActivity().finish();

		} catch (Exception e) {
			AppLogger.logException(ProfileDetail.class, e);
		}
	}

	@Override
	public void onMessage(String message) {
		try {
			parent.fragment.getActivity().setProgressBarIndeterminateVisibility(false);
			AppHelper.showShortToast(message);

		} catch (Exception e) {
			AppLogger.logException(ProfileDetail.class, e);
		}
	}

	@Override
	public void onComplete() {
		try {
			parent.fragment.getActivity().setProgressBarIndeterminateVisibility(true);
		} catch (Exception e) {
			AppLogger.logException(ProfileDetail.class, e);
		}
	}

	@Override
	public void onError(int errorCode, String message) {
	}
}
