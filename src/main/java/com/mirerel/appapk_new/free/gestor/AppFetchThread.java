/*
 * Loads an app's feed from the local database on its own thread and passes the list to the
 * callback's onResult, or the exception message to onError. The database is opened for each run
 * and closed in finally, even on failure. Callbacks may be null and run on this worker thread.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.common.ResultCallback;
import com.mirerel.appapk_new.free.model.AppWrapper;

import java.util.List;

final class AppFetchThread extends Thread {
    final AppWrapper app;
    final ResultCallback callback;

    AppFetchThread(AppWrapper app, ResultCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppDatabase db = null;
        try {
            db = AppDatabase.open(AppController.getContext());
            List result = SyncManager.loadAppFeed(db, app.getId());
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
