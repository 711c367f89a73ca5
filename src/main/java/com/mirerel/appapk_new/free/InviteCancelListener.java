/*
 * Cancel button of the invite dialog from FollowCallback.onMessage: closes the Dialog activity
 * hosting the add-user fragment without inviting anyone.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

class InviteCancelListener implements DialogInterface.OnClickListener {
    final FollowCallback parent;
    InviteCancelListener(FollowCallback followCallback) {
        this.parent = followCallback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Dialog) parent.parent.fragment.getActivity()).finish();
    }
}
