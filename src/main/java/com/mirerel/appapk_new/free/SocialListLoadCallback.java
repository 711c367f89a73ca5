/*
 * Delivers the sent-feed result to UserDetail's social list. Adapter changes are posted on
 * UserDetail's handler, followed by a message that makes the handler refresh.
 */
package com.mirerel.appapk_new.free;

import java.util.List;

import com.mirerel.appapk_new.free.common.ResultCallback;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.MessageType;

class SocialListLoadCallback implements ResultCallback {
    final UserSocialCallback parent;

    SocialListLoadCallback(final UserSocialCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onResult(Object message) {
        // Unlike the app and user loaders, this loader needs the result to be a List, not a
        // Vector.
        applyListResult((List) message);
    }

    @Override
    public void onError(String message) {
        // On error the list is emptied, then an ERROR-typed message carries the text to the
        // handler.
        this.parent.userDetail.handler.post(() -> parent.userDetail.socialListAdapter.clear());
        parent.userDetail.handler.sendMessage(AppHelper.createTypedMessage(MessageType.ERROR, message));
    }

    public void applyListResult(List message) {
        parent.userDetail.handler.post(() -> parent.userDetail.socialListAdapter.addItems(message));
        parent.userDetail.handler.sendEmptyMessage(0);
    }
}
