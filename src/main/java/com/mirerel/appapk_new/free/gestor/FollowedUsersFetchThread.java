/*
 * Fetches, off the calling thread, the users followed from a given profile through
 * AppSyncManager.getFollowedUsers, and passes the returned Vector to the callback.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.common.ResultCallback;
import com.mirerel.appapk_new.free.model.UserView;

import java.util.Vector;

/**
 * Uses no local database, only the manager key and the user's profile. The callback runs on this
 * thread. onError receives null when the exception has no message.
 */
final class FollowedUsersFetchThread extends Thread {
    final UserView user;
    final ResultCallback callback;

    FollowedUsersFetchThread(UserView user, ResultCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // currentUser is read when the thread runs, not when it is built, so a later sign-in
            // change is seen.
            Vector result = AppSyncManager.getFollowedUsers(AppController.getContext(), AppConfig.getManager().currentUser, user.getProfile());
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            // An exception thrown by onResult also lands here, so onError can follow onResult for
            // one fetch.
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }
}
