/*
 * Callback for sending a comment, created by SendCommentClickListener and reaching the screen
 * through its fragment field. On failure it flags the Dialog host activity to reload its context
 * and closes it; messages become short toasts.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.Callback;
import com.mirerel.c.AppLogger;

/**
 * Comment-sending callback. Only onFailure and onMessage do anything.
 */
class SendCommentCallback implements Callback {

    final SendCommentClickListener owner;
    SendCommentCallback(SendCommentClickListener dialog) {this.owner = dialog;}
    @Override
    public void onComplete() {}

    @Override
    public void onError(int errorCode, String errorMessage) {}

    @Override
    public void onFailure(int errCode,String err) {
        // The host activity must be a Dialog. If the cast or finish throws, the error is only
        // logged.
        try{
            ((Dialog) owner.fragment.getActivity()).setReloadContext(true);
            // finish runs only if the cast and setReloadContext succeed, so a host that is not a
            // Dialog stays open.
            owner.fragment.getActivity().finish();
        } catch (Exception e) {AppLogger.logException(Dialog.class,e);}
    }

    @Override
    public void onMessage(String message) {AppHelper.showShortToast(message);}

    @Override
    public void onResult(String result) {}
}
