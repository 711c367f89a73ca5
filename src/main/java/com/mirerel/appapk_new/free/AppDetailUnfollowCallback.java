/*
 * Reacts to an unfollow from the AppDetail screen. onComplete turns the title-bar spinner on, and
 * onMessage turns it off and shows a toast. onFailure closes the detail, marked as changed. Errors
 * and results are ignored.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.events.Callback;
import com.mirerel.appapk_new.free.gestor.AppHelper;

class AppDetailUnfollowCallback implements Callback {
    final AppDetail appDetail;

    AppDetailUnfollowCallback(AppDetail detail) {
        this.appDetail = detail;
    }

    @Override
    public void onComplete() {
        // Turns the indeterminate spinner on; in this class only onMessage turns it off again.
        this.appDetail.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onResult(String message) {
    }

    /**
     * Marks the detail as changed and drops the app reference before finishing the activity.
     */
    @Override
    public void onFailure(int code, String message) {
        this.appDetail.changed = true;
        this.appDetail.app = null;
        this.appDetail.finish();
    }

    @Override
	public void onMessage(final String message) {
		// Hides the spinner turned on in onComplete, then shows the message as a short toast.
		this.appDetail.setProgressBarIndeterminateVisibility(false);
		AppHelper.showShortToast(message);
	}
}
