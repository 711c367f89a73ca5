/*
 * Runs one app search off the calling thread. AppSyncManager.searchAppsPage gets the app context,
 * the manager's currentUser, the query and page, and the Vector it returns goes to
 * callback.onResult.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.common.ResultCallback;

import java.util.Vector;

/**
 * page is the start index given to DataHelper.startAppSearch. The callback runs on this thread.
 * onError receives null when the exception has no message.
 */
final class AppSearchThread extends Thread {
    final String query;
    final int page;
    final ResultCallback callback;

    AppSearchThread(String query, int page, ResultCallback callback) {
        this.query = query;
        this.page = page;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An exception thrown inside onResult is caught here too, so both onResult and onError can
        // run for one search.
        try {
            Vector result = AppSyncManager.searchAppsPage(AppController.getContext(), AppConfig.getManager().currentUser, query, page);
            // A null callback is allowed: the search still runs and its result is dropped.
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }
}
