/*
 * Reacts to the unfollow task started from UserDetail. The spinner shows on onComplete; onFailure
 * hides it, flags a reload and closes UserDetail; onMessage hides it and shows the text.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.events.Callback;
import com.mirerel.appapk_new.free.gestor.AppHelper;

class UserUnfollowCallback implements Callback {

    final UserUnfollowListener parent;

    UserUnfollowCallback(final UserUnfollowListener listener) {
        this.parent = listener;
    }

    @Override
    public void onComplete() {
        this.parent.userDetail.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onResult(String message) {
    }

    @Override
    public void onFailure(int code, String message) {
        this.parent.userDetail.setProgressBarIndeterminateVisibility(false);
        this.parent.userDetail.reloadContext = true;
        this.parent.userDetail.finish();
    }

    @Override
    public void onMessage(final String message) {
        // This path hides the spinner but leaves UserDetail open and its reload flag untouched.
        this.parent.userDetail.setProgressBarIndeterminateVisibility(false);
        AppHelper.showShortToast(message);
    }
}
