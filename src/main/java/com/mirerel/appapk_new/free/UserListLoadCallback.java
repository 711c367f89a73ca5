/*
 * Delivers the followed-users result to UserDetail's user list. Adapter changes are posted on
 * UserDetail's handler, then a message is sent so the handler refreshes after the change.
 */
package com.mirerel.appapk_new.free;

import java.util.Vector;

import com.mirerel.appapk_new.free.common.ResultCallback;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.MessageType;

class UserListLoadCallback implements ResultCallback {
    final UserGetUserCallback parent;

    UserListLoadCallback(final UserGetUserCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onResult(Object message) {
        // The result must be a Vector; any other type fails with ClassCastException.
        applyVectorResult((Vector) message);
    }

    @Override
    public void onError(String message) {
        // On error the list is emptied, and the text travels to the handler in an ERROR-typed
        // message.
        parent.userDetail.handler.post(() -> parent.userDetail.userListAdapter.clear());
        parent.userDetail.handler.sendMessage(AppHelper.createTypedMessage(MessageType.ERROR, message));
    }

    public void applyVectorResult(Vector message) {
        this.parent.userDetail.handler.post(() -> parent.userDetail.userListAdapter.addItems(message));
        this.parent.userDetail.handler.sendEmptyMessage(0);
    }
}
