/*
 * Drives the followed-apps load for UserDetail. onError logs and starts the fetch with an
 * AppListLoadCallback, onFailure flags a reload and pings the handler, and onMessage shows a
 * toast.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.events.Callback;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.DataHelper;

class UserGetAppCallback implements Callback {
    final UserDetail userDetail;

    UserGetAppCallback(final UserDetail detail) {
        this.userDetail = detail;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(int code, String message) {
        AppController.logClassMessage(UserDetail.class, "GetApp");
        // The fetch result comes back through AppListLoadCallback, which updates
        // userDetail.appListAdapter.
        DataHelper.startFollowedAppsFetch(this.userDetail.user, new AppListLoadCallback(this));
    }

    @Override
    public void onResult(String message) {
    }

    @Override
    public void onFailure(int code, String message) {
        this.userDetail.reloadContext = true;
        // The empty message makes the handler notify the adapters.
        this.userDetail.handler.sendEmptyMessage(0);
    }

    @Override
    public void onMessage(final String message) {
        AppHelper.showShortToast(message);
    }
}
