/*
 * Opens an AppDatabase, loads the sent feed for the user's id through SyncManager.loadSentFeed and
 * passes the returned List to the callback, all on this thread.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.common.ResultCallback;
import com.mirerel.appapk_new.free.model.UserView;

import java.util.List;

/**
 * Loads the user's sent feed on a fresh connection. The callback runs on this thread. An exception
 * from onResult is also reported through onError. The database is closed either way.
 */
final class SentFeedThread extends Thread {
    final UserView user;
    final ResultCallback callback;

    SentFeedThread(UserView user, ResultCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void run() {
        // This stays null until open succeeds, so a failed open skips close in the finally block.
        AppDatabase db = null;
        try {
            db = AppDatabase.open(AppController.getContext());
            List result = SyncManager.loadSentFeed(db, user.getId());
            if (callback != null) {
                // onResult runs while the database is still open; close happens only after it
                // returns or throws.
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        } finally {
            // A null callback still opens and closes the database.
            if (db != null) {
                db.close();
            }
        }
    }
}
