/*
 * Receives the outcome of the follow request sent by FollowClickListener. Completion, result and
 * error are ignored. A failure marks the Dialog host to reload its context and closes it. A
 * message is shown as a toast, followed by a dialog asking whether to invite the user, whose
 * buttons go to InviteConfirmListener and InviteCancelListener.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.events.Callback;
import com.mirerel.c.AppLogger;

class FollowCallback implements Callback {
    final FollowClickListener parent;
    FollowCallback(FollowClickListener followClickListener) {
        this.parent = followClickListener;
    }

    /***
     * Method....: onComplete
     * Overrides.:
     */
    @Override
    public void onComplete() {}

    /***
     * Method....: onResult
     * Overrides.:
     */
    @Override
    public void onResult(String result) {}

    /***
     * Method....: onError
     * Overrides.: int errorCode, String errorMessage
     */
    @Override
    public void onError(int errorCode, String errorMessage) {}

    /***
     * Method....: onFailure
     * Overrides.: int errCode, String err
     */
    @Override
    public void onFailure(int errCode, String err) {
        // Any exception here, such as the host not being a Dialog, is only logged.
        try{
            ((Dialog) parent.fragment.getActivity()).setReloadContext(true);
            parent.fragment.getActivity().finish();
        } catch (Exception e) {AppLogger.logException(Dialog.class,e);}
    }

    /***
     * Method....: onMessage
     * Overrides.: String message
     */
    @Override
    public void onMessage(String message) {
        AppHelper.showShortToast(message);
        Dialog.createTitledTextDialog(
                parent.fragment.getActivity(),
                R.string.title_activity_dialog,
                parent.fragment.getActivity().getText(R.string.lblreqinvitaruser).toString(),
                new InviteConfirmListener(this),
                new InviteCancelListener(this)
        ).show();
    }
}
