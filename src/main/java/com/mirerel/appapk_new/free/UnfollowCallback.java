/*
 * Reacts to the unfollow task started from SocialDetail. It shows the spinner on onComplete; on
 * onFailure it hides the spinner, marks the screen for reload and closes SocialDetail.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.events.Callback;
import com.mirerel.appapk_new.free.gestor.AppHelper;

class UnfollowCallback implements Callback {
    final UnfollowListener clickListener;

    UnfollowCallback(final UnfollowListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onComplete() {
        this.clickListener.socialDetail.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onResult(String message) {
    }

    @Override
    public void onFailure(int code, String message) {
        this.clickListener.socialDetail.setProgressBarIndeterminateVisibility(false);
        this.clickListener.socialDetail.reloadContext = true;
        this.clickListener.socialDetail.finish();
    }

    @Override
    public void onMessage(final String message) {
        // onMessage only hides the spinner and shows the text; SocialDetail stays open.
        this.clickListener.socialDetail.setProgressBarIndeterminateVisibility(false);
        AppHelper.showShortToast(message);
    }
}
