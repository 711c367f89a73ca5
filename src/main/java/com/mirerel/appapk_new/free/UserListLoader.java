/*
 * Background thread that fills the AddUserFragment's suggestion adapter through
 * AppSyncManager.fillLoginAdapter for the current user, then signals helper.handler with message
 * code 5. If an exception is thrown, it is logged and the handler is not signalled.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.c.AppLogger;

class UserListLoader extends Thread{

    final AddUserFragment fragment;
    final AppHelper helper;

    /***
     * Method....: UserListLoader
     * Parameters: dialogActionUser, helper
     */
    UserListLoader(AddUserFragment dialogActionUser, AppHelper helper) {
        this.fragment = dialogActionUser;
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            // The adapter is filled off the main thread; helper.adapter must already exist, which
            // AddUserFragment ensures before starting this thread.
            AppSyncManager.fillLoginAdapter(Session.getContext(), AppConfig.getManager().currentUser, helper.adapter);
            this.helper.handler.sendEmptyMessage(5);
        } catch (Exception e) {AppLogger.logException(Dialog.class,e);}
    }
}
