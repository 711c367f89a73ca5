/*
 * Confirm button of the invite dialog from FollowCallback.onMessage: passes the trimmed login from
 * the add-user field to Dialog.showWarning, then closes the Dialog activity hosting that fragment.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

class InviteConfirmListener implements DialogInterface.OnClickListener {
    final FollowCallback parent;
    InviteConfirmListener(FollowCallback followCallback) {
        this.parent = followCallback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Dialog.showWarning(parent.parent.fragment.getActivity(), parent.parent.inputView.getText().toString().trim());
        ((Dialog) parent.parent.fragment.getActivity()).finish();
    }
}
