/*
 * Receives the outcome of the TwitterShareTask started by SocialDeleteUndoClickListener and
 * reaches the MySocial screen through that listener's social field.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.DataListener;
import com.mirerel.c.AppLogger;

/**
 * Any message or failure restarts loader 0 so the list shows the current state.
 */
class SocialDeleteUndoCallback implements DataListener {
    SocialDeleteUndoCallback(SocialDeleteUndoClickListener PParent) {
        this.outer = PParent;
    }

    /**
     * Gives access to outer.social, whose loader manager is restarted and whose class tags the log
     * lines.
     */
    final SocialDeleteUndoClickListener outer;

    @Override
    public void onMessage(String message) {
        AppLogger.logDebug(MySocial.class, message);
        AppHelper.showShortToast(message);
        // Loader 0 uses MySocial itself as the loader callbacks.
        outer.social.getLoaderManager().restartLoader(0, null, outer.social);
    }

    /**
     * onComplete, onError and onResult do nothing, so an error reported through onError leaves the
     * list as it is.
     */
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
