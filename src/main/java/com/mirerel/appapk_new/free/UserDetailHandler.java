/*
 * Refreshes all three of UserDetail's lists on every message. For ERROR-typed messages it also
 * passes the text to the app list's item listener.
 */
package com.mirerel.appapk_new.free;

import android.os.Handler;
import android.os.Message;

import com.mirerel.appapk_new.free.gestor.MessageType;

class UserDetailHandler extends Handler {
    final UserDetail userDetail;

    UserDetailHandler(final UserDetail detail) {
        this.userDetail = detail;
    }

    @Override
    public void handleMessage(Message msg) {
        this.userDetail.appListAdapter.notifyDataSetChanged();
        this.userDetail.socialListAdapter.notifyDataSetChanged();
        this.userDetail.userListAdapter.notifyDataSetChanged();
        // Error messages must carry a non-null obj; errors from the social and user lists are also
        // reported through the app list's listener.
        if (msg.what == MessageType.ERROR.ordinal()) {
            this.userDetail.appListAdapter.getItemListener().onMessage(msg.obj.toString());
        }
    }
}
