/*
 * DataListener for the DEL_DO step sent by SocialDeleteDoRunnable. It reaches MySocial through the
 * runnable's social field to refresh the tweet list; completion, errors and results are ignored.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.DataListener;
import com.mirerel.c.AppLogger;

/**
 * Same handling as SocialDeleteUndoCallback: on a message or a failure, loader 0 is restarted.
 */
class SocialDeleteDoCallback implements DataListener {
    SocialDeleteDoCallback(SocialDeleteDoRunnable PParent) {
        this.outer = PParent;
    }

    final SocialDeleteDoRunnable outer;

    @Override
    public void onMessage(String message) {
        AppLogger.logDebug(MySocial.class, message);
        // The message is both logged and shown as a toast.
        AppHelper.showShortToast(message);
        // MySocial itself is the callbacks object, so restarting loader 0 makes the list show the
        // state after the delete.
        outer.social.getLoaderManager().restartLoader(0, null, outer.social);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFailure(int errorType, String message) {
        outer.social.getLoaderManager().restartLoader(0, null, outer.social);

    }

    @Override
    public void onError(int errorType, String message) {

    }

    @Override
    public void onResult(String data) {

    }
}
