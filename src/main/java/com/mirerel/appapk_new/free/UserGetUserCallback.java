/*
 * Drives the followed-users load for UserDetail. onError logs and starts the fetch with a
 * UserListLoadCallback, onFailure flags a reload and pings the handler, and onMessage shows a
 * toast.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.events.Callback;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.DataHelper;

class UserGetUserCallback implements Callback {
    final UserDetail userDetail;

    UserGetUserCallback(final UserDetail detail) {
        this.userDetail = detail;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(int code, String message) {
        AppController.logClassMessage(UserDetail.class, "GetUser");
        // The fetched users reach userDetail.userListAdapter through UserListLoadCallback.
        DataHelper.startFollowedUsersFetch(this.userDetail.user, new UserListLoadCallback(this));
    }

    @Override
    public void onResult(String message) {
    }

    @Override
    public void onFailure(int code, String message) {
        this.userDetail.reloadContext = true;
        // The empty message only triggers the handler's adapter refresh.
        this.userDetail.handler.sendEmptyMessage(0);

    }

    @Override
    public void onMessage(final String message) {
        AppHelper.showShortToast(message);
    }
}
