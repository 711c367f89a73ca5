/*
 * Listens to a MySocial data load. Messages are logged, and a failure restarts loader 0 with
 * MySocial as its callbacks. Completion, errors and results are ignored.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.events.DataListener;
import com.mirerel.c.AppLogger;

class SocialLoadCallback implements DataListener {
    SocialLoadCallback(MySocial PParent) {
        this.social = PParent;
    }

    final MySocial social;

    @Override
    public void onMessage(String message) {
        AppLogger.logDebug(MySocial.class, message);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFailure(int errorType, String message) {
        social.getLoaderManager().restartLoader(0, null, social);
    }

    @Override
    public void onError(int errorType, String message) {

    }

    @Override
    public void onResult(String data) {

    }
}
