/*
 * Handles marking an app unread from AppDetail the same way as AppDetailUnfollowCallback: the
 * spinner goes on at completion, a message turns it off with a toast, and a failure closes the
 * screen.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.Callback;

class AppDetailUnreadCallback implements Callback {
    final AppDetail detail;

    AppDetailUnreadCallback(AppDetail detail) {
        this.detail = detail;
    }

    public void onComplete() {
        detail.setProgressBarIndeterminateVisibility(true);
    }

    public void onError(int i, String s) {
    }

    public void onFailure(int i, String s) {
        // Both fields are updated before finish() is called, so anything finish reads already sees
        // changed true and app null.
        detail.changed = true;
        detail.app = null;
        detail.finish();
    }

    public void onMessage(String s) {
        detail.setProgressBarIndeterminateVisibility(false);
        AppHelper.showShortToast(s);
    }

    public void onResult(String s) {
    }
}
