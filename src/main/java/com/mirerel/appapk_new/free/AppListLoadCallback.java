/*
 * Delivers the followed-apps result to UserDetail. Adapter changes are posted to UserDetail's
 * handler, followed by a message so the handler refreshes the lists after the change has run.
 */
package com.mirerel.appapk_new.free;

import java.util.Vector;

import com.mirerel.appapk_new.free.common.ResultCallback;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.MessageType;

class AppListLoadCallback implements ResultCallback {
    final UserGetAppCallback parent;

    AppListLoadCallback(final UserGetAppCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onResult(Object message) {
        // The result must be a Vector; any other type throws ClassCastException here.
        applyVectorResult((Vector) message);
    }

    @Override
    public void onError(String message) {
        parent.userDetail.handler.post(() -> parent.userDetail.appListAdapter.clear());
        parent.userDetail.handler.sendMessage(AppHelper.createTypedMessage(MessageType.ERROR, message));
    }

    public void applyVectorResult(Vector message) {
        parent.userDetail.handler.post(() -> parent.userDetail.appListAdapter.addItems(message));
        // Posted runnables and messages run in queue order, so this message is handled after
        // addItems.
        parent.userDetail.handler.sendEmptyMessage(0);
    }
}
