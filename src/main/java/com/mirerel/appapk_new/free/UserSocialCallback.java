/*
 * Drives the sent-feed load for UserDetail. onError starts the fetch with a
 * SocialListLoadCallback, onFailure flags a reload and asks the handler to refresh, and onMessage
 * shows a toast.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.events.Callback;
import com.mirerel.appapk_new.free.gestor.DataHelper;
import com.mirerel.appapk_new.free.gestor.AppHelper;

class UserSocialCallback implements Callback {
    final UserDetail userDetail;

    UserSocialCallback(final UserDetail detail) {
        this.userDetail = detail;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(int code, String message) {
        // Unlike the app and user callbacks, this path logs nothing before fetching.
        DataHelper.startSentFeedFetch(this.userDetail.user, new SocialListLoadCallback(this));
    }

    @Override
    public void onResult(String message) {
    }

    @Override
    public void onFailure(int code, String message) {
        this.userDetail.reloadContext = true;
        this.userDetail.handler.sendEmptyMessage(0);
    }

    @Override
    public void onMessage(final String message) {
        AppHelper.showShortToast(message);
    }
}
